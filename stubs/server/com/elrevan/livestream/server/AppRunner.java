package com.elrevan.livestream.server;


import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.AcquireComSunStandIns;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The app under Robolectric: Robolectric never loads com.sun.* classes into its sandbox, so this
 * runner lets the EasySnackBar stand-in (com.sun.easysnackbar) in, as a device would.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new AcquireComSunStandIns(super.createClassLoaderConfig(method));
    }
}
