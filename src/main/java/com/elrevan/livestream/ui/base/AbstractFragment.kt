/*
 * Base for tab and page fragments. onCreate runs initFragment, onCreateView inflates
 * setContentLayout, and initView runs from onActivityCreated, after the view exists. A loading
 * dialog request goes to the host when it is an AbstractActivity, so one dialog covers the screen;
 * otherwise the fragment builds its own. Subscriptions live until the view is destroyed.
 */
package com.elrevan.livestream.ui.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The base of every tab and page: its layout, a loading dialog, screen starts and the event
 * subscriptions that end with its view.
 */
abstract class AbstractFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    abstract fun setContentLayout(): Int

    abstract fun initView()

    abstract fun initFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragment()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setContentLayout(), container, false)

    /**
     * After onViewCreated, where ArchFragment sets its view model.
     */
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun launchActivity(clazz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(requireContext(), clazz)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    fun showLoadingDialog() {
        val host = activity
        if (host is AbstractActivity) {
            host.showLoadingDialog()
            return
        }
        if (loadingDialog == null) {
            loadingDialog = Dialog(requireContext()).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    /**
     * This closes both the host's dialog and the fragment's own, since showLoadingDialog may have
     * used either.
     */
    fun dismissLoadingDialog() {
        (activity as? AbstractActivity)?.dismissLoadingDialog()
        loadingDialog?.dismiss()
    }

    fun subscribeEvent(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        // clear, not dispose, keeps the container usable when the view is created again, for
        // example after returning from the back stack, where initView subscribes anew.
        disposables.clear()
        super.onDestroyView()
    }
}
