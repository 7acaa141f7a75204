// Part of the test host (AppRunner): takes com.sun.easysnackbar into the Robolectric sandbox.
package org.robolectric.internal.bytecode;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class AcquireComSunStandIns extends InstrumentationConfiguration {
        private final InstrumentationConfiguration base;

        public AcquireComSunStandIns(InstrumentationConfiguration base) {
            super(Collections.emptyMap(), Collections.emptyList(), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), null);
            this.base = base;
        }

        @Override public boolean shouldAcquire(String name) {
            return name.startsWith("com.sun.easysnackbar.") || (base == null ? super.shouldAcquire(name) : base.shouldAcquire(name));
        }
        @Override public boolean shouldInstrument(ClassDetails details) { return base == null ? super.shouldInstrument(details) : base.shouldInstrument(details); }
        @Override public boolean shouldAcquireResource(String name) { return base == null ? super.shouldAcquireResource(name) : base.shouldAcquireResource(name); }
        @Override public Set<MethodRef> methodsToIntercept() { return base == null ? super.methodsToIntercept() : base.methodsToIntercept(); }
        @Override public Map<String, String> classNameTranslations() { return base == null ? super.classNameTranslations() : base.classNameTranslations(); }
        @Override public String remapParamType(String type) { return base == null ? super.remapParamType(type) : base.remapParamType(type); }
        @Override public String remapParams(String desc) { return base == null ? super.remapParams(desc) : base.remapParams(desc); }
        @Override public String mappedTypeName(String name) { return base == null ? super.mappedTypeName(name) : base.mappedTypeName(name); }
        @Override boolean shouldIntercept(org.objectweb.asm.tree.MethodInsnNode n) { return base == null ? super.shouldIntercept(n) : base.shouldIntercept(n); }
        @Override public boolean equals(Object o) { return o instanceof AcquireComSunStandIns && base.equals(((AcquireComSunStandIns) o).base); }
        @Override public int hashCode() { return base == null ? 0 : base.hashCode() * 31 + 7; }
    }
