/*
 * Gives every screen a shared frame: onCreate runs initActivity, sets the frame layout with its
 * title bar, inflates the subclass layout into that frame and then calls initView, so views can be
 * found only from initView on. It also keeps one loading dialog built on first use, starts other
 * screens with optional extras, styles the status bar, and collects Rx subscriptions that are all
 * disposed in onDestroy.
 */
package com.elrevan.livestream.ui.base

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.TitleToolbar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.AppPreferences

/**
 * The base of every screen: the title bar above the screen's own layout, a loading dialog,
 * screen starts, status bar styles and the event subscriptions that end with the screen.
 */
abstract class AbstractActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before setContentView, so subclasses may still request window features here.
        initActivity()
        setContentView(R.layout.activity_abstract)
        // The subclass layout is attached inside abstract_root of the frame, so findViewById in
        // initView reaches both it and the title bar.
        layoutInflater.inflate(setContentLayout(), findViewById<LinearLayoutCompat>(R.id.abstract_root), true)
        initView()
    }

    open fun initActivity() {
    }

    abstract fun setContentLayout(): Int

    abstract fun initView()

    fun launchActivity(clazz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, clazz)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    fun launchActivityForResult(clazz: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(this, clazz)
        bundle?.let { intent.putExtras(it) }
        startActivityForResult(intent, requestCode)
    }

    fun showLoadingDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(this@AbstractActivity))
                // It cannot be cancelled by the user, so only dismissLoadingDialog or onDestroy
                // closes it.
                setCancelable(false)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        // Showing a dialog on a finishing activity can fail, so the show is skipped then.
        if (!isFinishing) loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Ends with the screen (onDestroy).
     */
    fun subscribeEvent(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * A white status bar with dark icons above the screen.
     */
    fun immersiveStyle() {
        window.statusBarColor = Color.WHITE
        // Dark status bar icons need API 23; below that only the white colour applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * The screen draws under a transparent status bar; it pads itself by getStatusBarHeight().
     */
    fun immersiveStatus() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps the
        // insets fixed. This assignment replaces all flags, including the light status bar flag
        // set by immersiveStyle.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun showToolbar() {
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).visibility = View.VISIBLE
    }

    fun hideToolbar() {
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).visibility = View.GONE
    }

    fun getStatusBarHeight(): Int {
        // Reads the platform dimen by name and returns 0 when no such resource exists.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    fun isLogin(): Boolean = AppPreferences.instance.isLogin

    override fun onDestroy() {
        // dispose, unlike clear, leaves the container refusing new items, so any subscribeEvent
        // call after this disposes its disposable at once.
        disposables.dispose()
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
