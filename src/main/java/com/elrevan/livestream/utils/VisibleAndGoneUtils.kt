/*
 * Shows and hides views with an alpha animation, returning early when the view is already in the
 * target visibility state. A view is disabled while it fades out and re-enabled after fading in.
 */
package com.elrevan.livestream.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import java.util.Random

object VisibleAndGoneUtils {
    fun fadeIn(view: View, fromAlpha: Float, toAlpha: Float, duration: Long) {
        if (view.visibility == View.VISIBLE) {
            return
        }
        view.visibility = View.VISIBLE
        val ani: Animation = AlphaAnimation(fromAlpha, toAlpha)
        ani.duration = duration
        view.startAnimation(ani)
    }

    fun fadeIn(view: View) {
        // nextInt(501) gives 0 to 500, so the duration falls between 300 and 800 ms.
        val duration = Random().nextInt(501) + 300.toLong()
        fadeIn(view, 0f, 1f, duration)
        // This runs even when the fade was skipped because the view was already visible, so an
        // already visible view is still re-enabled.
        view.isEnabled = true
    }

    fun fadeOut(view: View) {
        if (view.visibility != View.VISIBLE) {
            return
        }
        view.isEnabled = false
        val ani: Animation = AlphaAnimation(1.0f, 0.0f)
        val duration = Random().nextInt(501) + 300.toLong()
        ani.duration = duration
        view.startAnimation(ani)
        view.visibility = View.GONE
    }
}
