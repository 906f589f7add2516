/*
 * Draws a circular level ring: a filled disc, a full track circle and a glowing arc that starts at
 * twelve o'clock and whose sweep animates toward a fraction of 360 degrees. setProgress starts a
 * ValueAnimator from the arc's current sweep to the new target. SweepUpdateListener copies each
 * animated value into currentSweep and invalidates, so onDraw paints each intermediate arc. When
 * an animation ends on a full circle, SweepAnimationListener clears the arc and calls the
 * registered LevelProgressCallback. Every constructor creates the paints and bounds once, and
 * onMeasure sizes the bounds, so drawing relies on both having run.
 */
package com.lansaren.android.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.lansaren.android.R
import kotlin.math.min

class LevelProgress : View {
    /**
     * Animation length in milliseconds for every sweep change.
     */
    private val duration: Long = 100
    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 puts the start of the arc at
     * the top.
     */
    private val startAngle: Float = -90f
    private lateinit var backgroundPaint: Paint
    private lateinit var trackPaint: Paint
    private lateinit var progressPaint: Paint
    private lateinit var bounds: RectF

    /**
     * Distance from the view edge to the circle. initPaints sets it to twice the stroke width,
     * which leaves room for the stroke around the oval.
     */
    private var inset: Float = 0f
    private var animator: ValueAnimator? = null
    private val updateListener = SweepUpdateListener(this)
    private val animationListener = SweepAnimationListener(this)

    private var targetSweep: Float = 0f
    private var currentSweep: Float = 0f

    private var levelProgressCallback: LevelProgressCallback? = null

    constructor(ctx: Context) : super(ctx) {
        initPaints(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        initPaints(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        initPaints(ctx)
    }

    fun setProgress(current: Double, max: Double) {
        // Maps the fraction of max to degrees: current 3 and max 4 give 270. The arc then animates
        // from wherever it currently is.
        targetSweep = (current / max * 360f).toFloat()
        val anim = animator
        if (anim != null && anim.isRunning) {
            // The superseded sweep ends here without its end handling, which reads the new target
            anim.removeListener(animationListener)
            animator?.cancel()
        }

        animator = ValueAnimator.ofFloat(currentSweep, targetSweep)?.apply {
            interpolator = DecelerateInterpolator()
            duration = this@LevelProgress.duration

            addUpdateListener(updateListener)
            addListener(animationListener)
            start()
        }
    }

    fun setLevelProgressCallback(callback: LevelProgressCallback) {
        levelProgressCallback = callback
    }

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        super.onMeasure(wSpec, hSpec)
        val w = View.getDefaultSize(suggestedMinimumWidth, wSpec)
        val h = View.getDefaultSize(suggestedMinimumHeight, hSpec)
        val minValue = min(w, h)

        setMeasuredDimension(minValue, minValue)
        // A 200 by 150 size yields a 150 square. With a 4 px stroke the inset is 8, so the circle
        // spans 8 to 142.
        bounds.set(inset, inset, minValue - inset, minValue - inset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.apply {
            drawOval(bounds, backgroundPaint)
            drawOval(bounds, trackPaint)
            // Painted last so the arc sits over the disc and the track.
            drawArc(bounds, startAngle, currentSweep, false, progressPaint)
        }
    }

    private fun initPaints(ctx: Context) {
        val strokeWidth = ctx.resources.getDimension(R.dimen.progress_stroke_width)
        inset = strokeWidth * 2f
        bounds = RectF()

        backgroundPaint = Paint().apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(ctx, R.color.color_level_bg)
            isAntiAlias = true
        }

        trackPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            setStrokeWidth(strokeWidth)

            color = ContextCompat.getColor(ctx, R.color.color_progress_level_bg)
            isAntiAlias = true
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            setStrokeWidth(strokeWidth)

            setShadowLayer(15f, 0f, 0f, ContextCompat.getColor(ctx, R.color.color_progress_level_main))

            color = ContextCompat.getColor(ctx, R.color.color_progress_level_main)
        }

        // software layer so the shadow layer is drawn
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private class SweepUpdateListener(private val progress: LevelProgress) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(anim: ValueAnimator?) {
            // ofFloat produces Float values; invalidate redraws the view with the new sweep.
            progress.currentSweep = anim?.animatedValue as Float
            progress.invalidate()
        }
    }

    private class SweepAnimationListener(private val progress: LevelProgress) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // full circle reached: reset the arc and notify
            if (progress.targetSweep == 360f) {
                progress.currentSweep = 0f
                progress.invalidate()

                progress.levelProgressCallback?.onProgressComplete()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

    }

    interface LevelProgressCallback {
        fun onProgressComplete()
    }
}
