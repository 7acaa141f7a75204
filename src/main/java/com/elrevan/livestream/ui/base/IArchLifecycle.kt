/*
 * Gives every callback of both lifecycle observer interfaces an empty default, so implementers
 * override only what they need. For an object implementing both, the lifecycle library calls the
 * specific method before onStateChanged.
 */
package com.elrevan.livestream.ui.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
* Convenience of implementing of LifecycleObserver
*/
interface IArchLifecycle : DefaultLifecycleObserver, LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}
}
