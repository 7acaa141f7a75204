/*
 * A FrameLayout placeholder that inflates the empty_view layout into itself from every
 * constructor, then lets callers set its image and message and toggle its visibility. Each setter
 * looks up its child by id on every call and silently does nothing if that child is missing.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R

class EmptyView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView(context)
    }


    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching the inflated views to this frame makes them its children, which the
        // findViewById calls in the setters depend on.
        LayoutInflater.from(context).inflate(R.layout.empty_view, this)
    }

    fun setIcon(@DrawableRes resId: Int) {
        val img = findViewById<AppCompatImageView>(R.id.v_empty_img)
        img?.setImageResource(resId)
    }

    fun setIcon(bitmap: Bitmap) {
        val img = findViewById<AppCompatImageView>(R.id.v_empty_img)
        img?.setImageBitmap(bitmap)
    }

    fun setIcon(drawable: Drawable?) {
        val img = findViewById<AppCompatImageView>(R.id.v_empty_img)
        img?.setImageDrawable(drawable)
    }


    fun setText(@StringRes resId: Int) {
        val tv = findViewById<AppCompatTextView>(R.id.v_empty_tv)
        tv?.setText(resId)
    }

    fun setText(charSequence: CharSequence) {
        val tv = findViewById<AppCompatTextView>(R.id.v_empty_tv)
        tv?.text = charSequence

    }

    fun show() {
        // Both INVISIBLE and GONE become VISIBLE; calling show on a view that is already shown
        // changes nothing.
        if (visibility == GONE || visibility == INVISIBLE) {
            visibility = VISIBLE
        }
    }

    fun hide() {
        // Only a VISIBLE view is hidden, and always to GONE, so an INVISIBLE view stays INVISIBLE
        // and keeps taking up layout space.
        if (visibility == VISIBLE) {
            visibility = GONE
        }
    }

}
