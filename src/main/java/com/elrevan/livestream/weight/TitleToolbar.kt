package com.elrevan.livestream.weight

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

/**
 * The screen title bar. The back arrow finishes the Activity that hosts the toolbar. The title
 * is the Toolbar's own, set with setTitle(..) or title = ... setMenuText shows a text button at
 * the end of the bar; it stays hidden until then.
 */
class TitleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    private val menuView = AppCompatTextView(context).apply {
        visibility = View.GONE
    }

    init {
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        setNavigationOnClickListener {
            findActivity(getContext())?.finish()
        }
        addView(
            menuView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
        )
    }

    fun setMenuText(text: String) {
        menuView.text = text
        menuView.visibility = View.VISIBLE
    }

    fun setMenuOnClickListener(listener: () -> Unit) {
        menuView.setOnClickListener { listener() }
    }

    /**
     * The inflating context may wrap the Activity, for example in a theme wrapper.
     */
    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
