/*
 * animateAdd and animateRemove only queue holders. runPendingAnimations moves them to the running
 * lists, removes first, and calls the subclass's Impl methods. A subclass must attach a
 * ViewHolderAnimatorListener so that the holder leaves its running list and its finish is reported
 * when the animation ends. The four lists are the whole state: isRunning is true while any of them
 * holds a holder, and dispatchAnimationsFinished is sent once all four are empty.
 */
package com.lansaren.android.ui.widget.recyclerview_animation_library.internal

import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/**
 * Item animator whose subclasses animate the adds and removes; moves and changes are applied at once.
 * Pending animations start in runPendingAnimations, and each ends through a ViewHolderAnimatorListener.
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {

    /**
     * Subclasses read this field; the interpolator property reads and writes the same value.
     */
    protected var mInterpolator: Interpolator = DecelerateInterpolator()

    var interpolator: Interpolator
        get() = mInterpolator
        set(value) {
            mInterpolator = value
        }

    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val pendingRemoves = ArrayList<RecyclerView.ViewHolder>()
    private val runningAdds = ArrayList<RecyclerView.ViewHolder>()
    private val runningRemoves = ArrayList<RecyclerView.ViewHolder>()

    open fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {}

    abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /**
     * This staggers adds by position: with the default 120 ms add duration, position 3 waits 90
     * ms. abs turns NO_POSITION (-1) into 30 ms instead of a negative delay.
     */
    fun getAddDelay(holder: RecyclerView.ViewHolder): Long = Math.abs(holder.adapterPosition * addDuration / 4)

    /**
     * Removes are staggered the same way, by the holder's position before the change.
     */
    fun getRemoveDelay(holder: RecyclerView.ViewHolder): Long = Math.abs(holder.oldPosition * removeDuration / 4)

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Any earlier animation on the holder is ended first, so the holder is not queued twice.
        endAnimation(holder)
        // A subclass can put the view in its starting state here while it waits for
        // runPendingAnimations.
        preAnimateAddImpl(holder)
        pendingAdds.add(holder)
        // Returning true makes RecyclerView call runPendingAnimations.
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        pendingRemoves.add(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        // Moves finish at once and the view jumps to its new place; false means there is nothing
        // to run.
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder?,
                               fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        dispatchChangeFinished(oldHolder, true)
        // The new holder is reported separately only when it differs, so a holder is never
        // reported twice.
        if (newHolder != null && newHolder !== oldHolder) dispatchChangeFinished(newHolder, false)
        return false
    }

    override fun runPendingAnimations() {
        // Removes and adds all start in the same pass; only the per-holder delays stagger them.
        pendingRemoves.forEach {
            runningRemoves.add(it)
            dispatchRemoveStarting(it)
            animateRemoveImpl(it)
        }
        // The lists are cleared after their loops, so an Impl method must not queue holders
        // itself.
        pendingRemoves.clear()
        pendingAdds.forEach {
            runningAdds.add(it)
            dispatchAddStarting(it)
            animateAddImpl(it)
        }
        pendingAdds.clear()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        ViewCompat.animate(item.itemView).cancel()
        // Only holders still waiting are reset and reported here; running ones end through their
        // listener.
        if (pendingRemoves.remove(item)) {
            reset(item.itemView)
            dispatchRemoveFinished(item)
        }
        if (pendingAdds.remove(item)) {
            reset(item.itemView)
            dispatchAddFinished(item)
        }
        dispatchFinishedWhenDone()
    }

    override fun endAnimations() {
        // A snapshot is taken because endAnimation removes holders from the pending lists while
        // this loops.
        ArrayList(pendingRemoves + pendingAdds + runningRemoves + runningAdds).forEach { endAnimation(it) }
    }

    override fun isRunning() = pendingAdds.isNotEmpty() || pendingRemoves.isNotEmpty() ||
            runningAdds.isNotEmpty() || runningRemoves.isNotEmpty()

    /**
     * Only translation and alpha are restored; a subclass that animates other properties must
     * restore them itself.
     */
    private fun reset(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.alpha = 1f
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) dispatchAnimationsFinished()
    }

    /**
     * Ends the add or the remove animation that runs on the holder's view.
     */
    open inner class ViewHolderAnimatorListener(val holder: RecyclerView.ViewHolder) : ViewPropertyAnimatorListener {

        override fun onAnimationStart(view: View) {}

        /**
         * Cancelling only resets the view; the bookkeeping is left to onAnimationEnd.
         */
        override fun onAnimationCancel(view: View) {
            reset(view)
        }

        override fun onAnimationEnd(view: View) {
            reset(view)
            // The listener is cleared so that a later animation on this recycled view does not
            // call it.
            ViewCompat.animate(view).setListener(null)
            // Both lists are checked, so one listener class serves adds and removes alike.
            if (runningRemoves.remove(holder)) dispatchRemoveFinished(holder)
            if (runningAdds.remove(holder)) dispatchAddFinished(holder)
            dispatchFinishedWhenDone()
        }
    }

    /**
     * This has no members; it only types the listeners that ItemAnimationListenerLookup indexes.
     */
    interface ItemAnimationListener
}
