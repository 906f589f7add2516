/*
 * Pairs a LevelProgress ring with a level label and turns level changes into a two-stage
 * animation. On the same level, setValues animates the ring straight to the new fraction. On a
 * level increase, it first fills the ring and stores the new fraction. The ring's completion
 * callback then shows the new level, pops the label with a scale animation and animates the ring
 * from empty to the stored fraction. When the label animation ends, the registered listener
 * receives onLevelUp.
 */
package com.lansaren.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.lansaren.android.R

class LevelProgressLayout : FrameLayout {
    private val progressCallback = ProgressCompletionHandler()
    private val animationListener = LevelUpAnimationListener()

    private var progressView: LevelProgress? = null
    private var levelText: TextView? = null
    private var levelUpCallback: LevelUpListener? = null

    private var progressValue: Double = 0.0
    private var progressMax: Double = 0.0

    /**
     * -1 means no value has been shown yet, so the first setValues never counts as a level-up.
     */
    private var currentLevel = -1

    constructor(ctx: Context) : super(ctx) {
        initViews(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        initViews(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        initViews(ctx)
    }

    fun setCurrentLevel(level: Int) {
        // Only records the level and leaves the label and ring untouched, so a later higher level
        // passed to setValues animates.
        this.currentLevel = level
    }

    private fun initViews(ctx: Context) {
        val view = View.inflate(ctx, R.layout.layout_level_progress, this)

        progressView = view.findViewById(R.id.level_progress_progress)
        levelText = view.findViewById(R.id.level_progress_tv_level)

        progressView?.setLevelProgressCallback(progressCallback)
    }

    fun setValues(level: Int, cur: Double, max: Double) {
        // A jump of several levels still plays one fill. For example, at level 3, setValues(4,
        // 20.0, 100.0) fills the ring, then shows 4 and animates the ring to 72 degrees.
        if (level > currentLevel && currentLevel != -1) {
            // level up. Need to play animations
            progressValue = cur
            progressMax = max
            currentLevel = level
            progressView?.setProgress(1.0, 1.0)
        } else {
            // same level or first value: no level-up animation
            currentLevel = level
            levelText?.text = currentLevel.toString()
            progressView?.setProgress(cur, max)
        }
    }

    private fun playLevelUpAnimation() {
        // Shrinks the label from double size to normal about its center over 700 ms.
        val anim = ScaleAnimation(
                2f, 1f, 2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )

        anim.duration = 700
        anim.setAnimationListener(animationListener)

        levelText?.startAnimation(anim)
    }

    fun setLevelUpCallback(callback: LevelUpListener) {
        levelUpCallback = callback
    }

    interface LevelUpListener {
        fun onLevelUp()
    }

    private inner class ProgressCompletionHandler : LevelProgress.LevelProgressCallback {
        override fun onProgressComplete() {
            levelText?.text = currentLevel.toString()
            playLevelUpAnimation()
            progressView?.setProgress(progressValue, progressMax)
        }
    }

    private inner class LevelUpAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            levelUpCallback?.onLevelUp()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }
}
