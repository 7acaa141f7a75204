package com.elrevan.livestream.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object BreathAnimotion {
    /**
     * Scales the view from 100% to 110% and back around its centre, forever, so it seems to
     * breathe. A second call replaces the running animation.
     */
    fun startBreathing(view: View) {
        val animation = ScaleAnimation(
            1.0f, 1.1f,
            1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // One breath takes 800 ms out and 800 ms back.
        animation.duration = 800
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        view.clearAnimation()
        view.startAnimation(animation)
    }
}
