package com.quamelio.imuilibrary.weight

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/**
 * A voice wave: a row of rounded vertical bars, centred on the middle line, spread evenly across
 * the width in the order header, body, footer. Each value is a bar height in percent of the view
 * height (0 to 100); a bar is never shorter than it is wide. start() makes the body bars rise and
 * fall in a travelling wave, and stop() returns them to their set heights. Header and footer
 * bars stay still, as the fixed edges of the wave.
 */
class VoiceWaveView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val headerList = ArrayList<Int>()
    private val bodyList = ArrayList<Int>()
    private val footerList = ArrayList<Int>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9771FF")
        style = Paint.Style.FILL
    }
    private val rect = RectF()

    private var animator: ValueAnimator? = null

    /** Position in the wave cycle, 0 to 1, while running. */
    private var phase = 0f

    fun clearHeader() {
        headerList.clear()
        invalidate()
    }

    fun clearBody() {
        bodyList.clear()
        invalidate()
    }

    fun clearFooter() {
        footerList.clear()
        invalidate()
    }

    fun addHeader(height: Int) {
        headerList.add(height)
        invalidate()
    }

    fun addBody(height: Int) {
        bodyList.add(height)
        invalidate()
    }

    fun addFooter(height: Int) {
        footerList.add(height)
        invalidate()
    }

    /**
     * Sets every body bar to height, for example the current recording level. With no body bars
     * there is nothing to set.
     */
    fun setBody(height: Int) {
        for (i in bodyList.indices) {
            bodyList[i] = height
        }
        invalidate()
    }

    /**
     * Starts the wave; one cycle takes a second and repeats until stop(). A running wave is left
     * as it is.
     */
    fun start() {
        if (animator != null) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = headerList.size + bodyList.size + footerList.size
        if (count == 0 || width == 0 || height == 0) {
            return
        }
        val slot = width.toFloat() / count
        val barWidth = slot / 2
        val running = animator != null
        var index = 0
        for (value in headerList) {
            drawBar(canvas, index++, slot, barWidth, value / 100f)
        }
        for ((i, value) in bodyList.withIndex()) {
            var fraction = value / 100f
            if (running) {
                // Each bar lags its left neighbour, so the peaks travel to the right. A bar
                // swings between half and all of its height.
                fraction *= 0.5f + 0.5f * abs(sin(2 * PI.toFloat() * phase - i * 0.6f))
            }
            drawBar(canvas, index++, slot, barWidth, fraction)
        }
        for (value in footerList) {
            drawBar(canvas, index++, slot, barWidth, value / 100f)
        }
    }

    private fun drawBar(canvas: Canvas, index: Int, slot: Float, barWidth: Float, fraction: Float) {
        val barHeight = max(barWidth, height * fraction.coerceIn(0f, 1f))
        val centerX = slot * index + slot / 2
        rect.set(
            centerX - barWidth / 2,
            (height - barHeight) / 2,
            centerX + barWidth / 2,
            (height + barHeight) / 2
        )
        canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint)
    }
}
