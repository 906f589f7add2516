/*
 * Builds a vertical text-over-button layout in code. showTimeLeft keeps exactly one of the two
 * visible: the countdown text while seconds remain, and the redeem button at zero.
 * setAndStartTimer runs a CountDownTimer that refreshes the text each second. The screen supplies
 * the tap action through setRedeemListener and stops the countdown with cancelTimer.
 */
package com.lansaren.android.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lansaren.android.R

/**
 * Counts down to the next free points; when the time is up it offers to redeem them.
 */
class PointsTimerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val timeText = TextView(context)
    private val redeemButton = TypefaceButton(context)
    private var timer: CountDownTimer? = null
    private var redeemListener: (() -> Unit)? = null
    private var seconds = 0L

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        timeText.setTextColor(resources.getColor(R.color.white))
        redeemButton.setText(R.string.text_get_free_points)
        redeemButton.setOnClickListener { redeemListener?.invoke() }
        addView(timeText)
        addView(redeemButton)
        // At first no time is set, so the button shows until a timer is started.
        showTimeLeft(0)
    }

    /**
     * Starts counting down the given seconds, by default as many as the last time.
     */
    fun setAndStartTimer(secondsLeft: Long = seconds) {
        // Any running timer is stopped first, so two timers never write the text at once.
        cancelTimer()
        // This stores the starting value, not the time remaining; after 30 seconds of a 90-second
        // count, a call with no argument starts again from 90.
        seconds = secondsLeft
        showTimeLeft(secondsLeft)
        // Zero or a negative value shows the button and starts no timer.
        if (secondsLeft <= 0) return
        timer = object : CountDownTimer(secondsLeft * 1000, 1000) {
            // The division truncates; for example, 89999 ms left shows 89 seconds.
            override fun onTick(millisUntilFinished: Long) = showTimeLeft(millisUntilFinished / 1000)

            // The finish shows 0, which swaps the text for the button.
            override fun onFinish() = showTimeLeft(0)
        }.start()
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun setRedeemListener(listener: () -> Unit) {
        redeemListener = listener
    }

    private fun showTimeLeft(secondsLeft: Long) {
        // formatElapsedTime gives minutes and seconds; for example, 125 becomes "02:05".
        timeText.text = context.getString(R.string.text_format_next_free_points, DateUtils.formatElapsedTime(secondsLeft))
        timeText.visibility = if (secondsLeft > 0) VISIBLE else GONE
        redeemButton.visibility = if (secondsLeft > 0) GONE else VISIBLE
    }
}
