/*
 * Base fragment that gets its ViewModel once its view exists, then observes its own lifecycle
 * through no-op callbacks that subclasses may override.
 */
package com.elrevan.livestream.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import java.lang.reflect.ParameterizedType

/**
 * 若所依赖的activity是ArchActivity且ViewModel类型相同，则共用该activity的ViewModel
 */
abstract class ArchFragment<VM : BaseViewModel> : AbstractFragment(), IArchLifecycle {
    lateinit var viewModel: VM
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val superClass = javaClass.genericSuperclass
        val viewModelClass = (superClass as ParameterizedType).actualTypeArguments[0]

        // The fragment must be attached, and the host activity's class must directly extend a
        // generic class, or these casts throw. For example, a host extending ArchActivity<X>
        // yields X for the comparison below.
        val superClassActivity = activity!!.javaClass.genericSuperclass
        val vmActivity = (superClassActivity as ParameterizedType).actualTypeArguments[0]

        viewModel = if (activity is ArchActivity<*> && vmActivity == viewModelClass) {
            (activity as ArchActivity<*>).viewModel as VM
        } else {
            // Scoped to the fragment, so this instance is separate from the activity's and is
            // cleared with the fragment.
            ViewModelProviders.of(this)[viewModelClass as Class<VM>]
        }
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}
}
