/*
 * Shows the daily free-points dialog and runs its reward flow with a spinning coin. Tapping OK
 * while online locks the dialog, tells the host activity the reward started and starts
 * CoinAnimator. The host later calls setLooping(false); at the end of the current spin cycle the
 * animator stops, reports the reward finished and dismisses. Offline, OK reports a failure and
 * dismisses at once. The shown flag, set by onCreateDialog and show and cleared by dismiss and
 * onDestroy, keeps the fragment from being shown or dismissed twice.
 */
package com.lansaren.android.ui.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.utils.ViewUtils

class DailyPointsDialog : DialogFragment() {
    /**
     * Taken from the hosting activity in onCreateDialog; it is null when the activity does not
     * implement the interface, and then every callback is skipped.
     */
    private var listener: DailyPointsListener? = null
    private var coinAnimator: CoinAnimator? = null
    private var shown: Boolean = false

    interface DailyPointsListener {
        fun onRewardStarted()
        fun onRewardFinished()
        fun onRewardFailed()
    }

    // Spins the coin endlessly until looping is turned off, then finishes the reward
    inner class CoinAnimator(private val view: View) {
        /**
         * Checked only when a cycle repeats, so turning it off ends the spin at the close of the
         * current cycle rather than at once.
         */
        private var looping: Boolean = true

        /**
         * Must stay declared above the init block: properties are initialised in order, so it
         * already exists when createAnimator registers it.
         */
        private val repeatListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                if (!looping) {
                    cancel()
                    listener?.let {
                        listener?.onRewardFinished()
                        this@DailyPointsDialog.dismiss()
                    }
                }
            }
        }

        private lateinit var animation: ObjectAnimator

        init {
            createAnimator()
        }

        private fun createAnimator() {
            // One cycle turns the coin ten full times (0 to 3600 degrees) in 3000 ms, eased in and
            // out, then restarts from 0. A repeat, and with it the looping check, therefore comes
            // every 3 seconds.
            animation = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360f * 10).setDuration(3000)
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.repeatCount = ObjectAnimator.INFINITE
            animation.repeatMode = ObjectAnimator.RESTART
            animation.addListener(repeatListener)
        }

        fun start() {
            animation.start()
        }

        fun cancel() {
            animation.cancel()
        }

        fun setLooping(looping: Boolean) {
            this.looping = looping
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        shown = true
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_daily_points, null)

        listener = activity as? DailyPointsDialog.DailyPointsListener

        view.findViewById<TypefaceButton>(R.id.dialog_free_points_btn_ok).setOnClickListener(okClickListener)

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)

        val coinView = view.findViewById<ImageView>(R.id.dialog_free_points_iv_points)
        coinAnimator = CoinAnimator(coinView)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null && dialog.window != null) {
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a spin that is still running, so its repeat listener cannot act on a destroyed
        // dialog.
        coinAnimator?.cancel()
        shown = false
    }

    private val okClickListener = View.OnClickListener {
        if (ViewUtils.isOnline(activity.baseContext)) {
            // Making the button unclickable and the dialog non-cancelable means the reward cannot
            // be started twice or cut short by a back press while the coin spins.
            it.isClickable = false
            this@DailyPointsDialog.isCancelable = false
            listener?.onRewardStarted()
            coinAnimator?.start()
        } else {
            listener?.onRewardFailed()
            this@DailyPointsDialog.dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun dismiss() {
        if (shown) {
            shown = false
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            super.dismissAllowingStateLoss()
        }
    }

    fun setLooping(looping: Boolean) {
        // Has no effect before onCreateDialog has created coinAnimator.
        coinAnimator?.setLooping(looping)
    }
}
