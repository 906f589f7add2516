/*
 * Chains two ViewPropertyAnimator runs on one view: a fade-in, then after SHOW_MILLIS a fade-out
 * whose end hides the view, about 2.1 s in all. A new show cancels the running chain and starts
 * again from transparent.
 */
package com.lansaren.android.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView

/**
 * Shows a text view for a moment: it fades in, stays, then fades out and hides again.
 */
class TransientTextAnimator(private val activity: Activity, private val textView: TextView) {

    fun show() {
        // A cancelled animation does not run its end action, so the old chain's hide never fires.
        textView.animate().cancel()
        textView.alpha = 0f
        textView.visibility = View.VISIBLE
        textView.animate().alpha(1f).setDuration(FADE_MILLIS).withEndAction {
            textView.animate().alpha(0f).setStartDelay(SHOW_MILLIS).setDuration(FADE_MILLIS).withEndAction {
                // The view is left as it is while the activity is finishing.
                if (!activity.isFinishing) textView.visibility = View.INVISIBLE
            }
        }
    }

    fun shutdown() {
        // The cancel skips the pending end actions, so the view is hidden here directly.
        textView.animate().cancel()
        textView.visibility = View.INVISIBLE
    }

    private companion object {
        const val FADE_MILLIS = 300L
        const val SHOW_MILLIS = 1500L
    }
}
