/*
 * Slides RecyclerView items sideways. An added item starts one root-view width to the left and
 * animates back to translationX 0. A removed item animates one root-view width to the right.
 * BaseItemAnimator supplies the durations, interpolator, per-holder delays and the
 * pre-animate/animate sequence. Once a callback is set, add animations use a listener that also
 * reports when a CaseDetailsTag holder finishes.
 */
package com.lansaren.android.ui.widget.recyclerview_animation_library

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lansaren.android.model.case_details.CaseDetailsTag
import com.lansaren.android.ui.widget.recyclerview_animation_library.internal.BaseItemAnimator

class SlideInRightAnimator : BaseItemAnimator() {

    private var animationEndCallback: AnimationEndCallback? = null

    fun setAnimationEndCallback(itemAnimationEndCallback: AnimationEndCallback) {
        animationEndCallback = itemAnimationEndCallback
    }

    /**
     * Chooses the listener for each add animation. The field is copied to a local so the null
     * check and the use see the same value.
     */
    private fun createAnimatorListener(holder: RecyclerView.ViewHolder): ViewHolderAnimatorListener {
        val cb = animationEndCallback
        return if (cb == null) {
            ViewHolderAnimatorListener(holder)
        } else {
            EndCallbackListener(holder, cb)
        }
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        // A negative root width puts the item fully off-screen on the left before the add
        // animation runs; for example, a root width of 1080 gives translationX -1080.
        holder.itemView.translationX = (-holder.itemView.rootView.width).toFloat()
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        ViewCompat.animate(holder.itemView)
                .translationX(0f)
                .setDuration(addDuration)
                .setInterpolator(mInterpolator)
                .setListener(createAnimatorListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start()
    }

    /**
     * Removals always use the plain listener, so the end callback never fires for them.
     */
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        ViewCompat.animate(holder.itemView)
                .translationX(holder.itemView.rootView.width.toFloat())
                .setDuration(removeDuration)
                .setInterpolator(mInterpolator)
                .setListener(ViewHolderAnimatorListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start()
    }

    // Notifies the callback when the add animation of a case details item has finished.
    private inner class EndCallbackListener constructor(
            holder: RecyclerView.ViewHolder,
            private val callback: AnimationEndCallback?
    ) : ViewHolderAnimatorListener(holder) {

        override fun onAnimationEnd(view: View) {
            super.onAnimationEnd(view)
            // Runs only after the base listener's end handling, and only for holders implementing
            // CaseDetailsTag; other holders finish silently.
            if (callback != null && holder is CaseDetailsTag) {
                callback.onItemAnimationEnd()
            }
        }
    }

    interface AnimationEndCallback {
        fun onItemAnimationEnd()
    }
}
