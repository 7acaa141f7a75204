/*
 * Draws a circular countdown: a filled disc, a ring arc sized by the share of time left, and the
 * remaining count in the centre. startTimer runs an ObjectAnimator that lowers mTime to 0. Each
 * change to mTime triggers a redraw, and each draw passes the current value to the listener. The
 * pause, resume and stop calls act on the animator created by startTimer.
 */
package com.elrevan.livestream.weight

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.elrevan.livestream.R

class VideoTimerView : View {
    /**
     * Full length of the countdown, read from timerSeconds; the arc length is mTime divided by
     * this value.
     */
    private var mTimeMax = 0
    // Public, so that the animator in startTimer finds its setter.
    var mTime = mTimeMax
        set(time) {
            field = time
            invalidate()
        }
    private var mTimeAnimator: ObjectAnimator? = null
    private val mTimeSize = context.resources.getDimension(R.dimen.sp_20)
    private var mTimeColor = ContextCompat.getColor(
        context,
        R.color.them_color
    )
    private val mStrokeWidth = 10f
    private var mStrokeColor = ContextCompat.getColor(
        context,
        R.color.color_EC75F6
    )
    private val mGap = 10f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.SUBPIXEL_TEXT_FLAG)

    /**
     * Invoked from onDraw, so it fires on each redraw and can receive the same value more than
     * once.
     */
    private var timeListener: ((Int) -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    fun setOnListener(listener: (Int) -> Unit) {
        timeListener = listener
    }

    private fun initView(context: Context) {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.TimerBar)
        // timerSeconds supplies both the maximum and the starting value, so a timer always begins
        // full.
        mTimeMax = arr.getInteger(R.styleable.TimerBar_timerSeconds, 0)
        mTime = arr.getInteger(R.styleable.TimerBar_timerSeconds, 0)
        // Without the colour attributes the default colours stay.
        mTimeColor = ContextCompat.getColor(context, arr.getResourceId(R.styleable.TimerBar_timerColor, R.color.them_color))
        mStrokeColor = ContextCompat.getColor(context, arr.getResourceId(R.styleable.TimerBar_timerRingColor, R.color.color_EC75F6))
        arr.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Width is limited to the available height; the height spec keeps its original size
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                widthSize.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec)),
                widthMode
            ), MeasureSpec.makeMeasureSpec(heightMeasureSpec, heightMode)
        )
    }

    override fun onDraw(canvas: Canvas) {
        //画什么形状
        val radius = (width.shr(1) - mStrokeWidth - mGap)
        //原点
        val centerX = (width.shr(1))
        val centerY = (height.shr(1))

        mPaint.style = Paint.Style.FILL
        mPaint.color = mStrokeColor
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, mPaint)


        //画圆弧

        //画笔粗细
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mStrokeWidth
        //画的圆圈距离边缘的距离
        val space = mStrokeWidth.div(2)
        val rate = 1 - (mTime.toFloat() / mTimeMax)
        //实现进度功能
        val sweep = 360 - 360 * rate


        // The drawArc overload that takes four float bounds needs API 21; on older versions only
        // the disc and the text appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            canvas.drawArc(
                space,
                space,
                width - space,
                height - space,
                360 * rate,
                sweep,
                false,
                mPaint
            )


        val text = mTime.toString()

        mTextPaint.style = Paint.Style.FILL_AND_STROKE
        mTextPaint.textSize = mTimeSize

        //字体线条的粗细（实心不需要考虑
        mTextPaint.strokeWidth = mStrokeWidth.div(6)

        //文字宽度（像素）
        val textWidth = mTextPaint.measureText(text)
        //文字开始的x轴坐标
        val textX = (width - textWidth).div(2)
        //文字开始的Y轴坐标
        val textY = (height - (mTextPaint.descent() + mTextPaint.ascent())) / 2
        //字体颜色
        mTextPaint.color = mTimeColor
        timeListener?.invoke(mTime)
        canvas.drawText(text, textX, textY, mTextPaint)
    }

    fun startTimer() {

        mTimeAnimator = ObjectAnimator.ofInt(this, "mTime", mTime, 0)
        mTimeAnimator?.interpolator = LinearInterpolator()
        // The duration is mTime seconds with a linear interpolator, so the value drops by one each
        // second; starting at 30, it reaches 0 after 30 000 ms.
        mTimeAnimator?.duration = mTime * 1000L
        mTimeAnimator?.start()

    }
    fun pauseTimer() {

        mTimeAnimator?.pause()

    }
    fun resumeTimer() {

        mTimeAnimator?.resume()

    }

    fun stopTimer(){
        // end() jumps to the final value, so mTime becomes 0 and the view redraws; once the
        // animator is cleared, pause and resume do nothing.
        mTimeAnimator?.end()
        mTimeAnimator=null
    }
}
