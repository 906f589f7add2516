/*
 * Plays a Vungle video for one ad attempt through the VunglePub singleton. loadAd shows a progress
 * dialog, starts an AdTimeout and initialises the client with this listener. When the SDK reports
 * an ad playable, the listener plays it once, guarded by adShown. The end callback reports
 * completion if the view succeeded or the call to action was clicked, and a skip otherwise;
 * unavailability reports an error so the activity can try another network. Unlike the Unity
 * controller, resume and pause are passed on to the SDK.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.app.Activity
import android.os.Bundle
import com.vungle.publisher.EventListener
import com.vungle.publisher.VunglePub
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import app.logging.Logger

class VungleAdsController(
        private var activity: Activity?
) : VideoAdController {

    private var adObserver: AdObserver? = null

    private var vungleClient: VunglePub? = null

    private var dialog: ProcessProgressDialog? = null

    /**
     * Written only inside onAdPlayableChanged's UI-thread runnable.
     */
    private var adShown: Boolean = false

    private var timeout: AdTimeout? = null

    private val listener = object : EventListener {

        override fun onAdEnd(wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {
            if (isActivityAlive())
                activity?.runOnUiThread(Runnable {
                    Logger.log("Vungle onAdEnd")
                    if (adObserver != null) {
                        // A click on the call to action counts as completion even when the view
                        // itself was not successful.
                        if (wasCallToActionClicked || wasSuccessfulView) {
                            adObserver?.onAdCompleted()
                        } else {
                            adObserver?.onAdSkipped()
                        }
                    }
                })
        }

        override fun onAdStart() {
            Logger.log("Vungle Ad started")
            if (isActivityAlive())
                activity?.runOnUiThread { timeout?.cancelTimeout() }
        }

        override fun onAdUnavailable(reason: String) {
            Logger.log("Vungle Ad was unavailable. Reason: $reason")
            // Nothing is posted when no observer is set; isActivityAlive still reports its own
            // error first.
            if (isActivityAlive() && adObserver != null)
                activity?.runOnUiThread {
                    timeout?.cancelTimeout()
                    dialog?.hide()
                    adObserver?.onAdError()
                }
        }

        // View progress is ignored; only onAdEnd decides between completion and skip.
        override fun onVideoView(isCompletedView: Boolean, playedDurationMs: Int, totalDurationMs: Int) {

        }

        override fun onAdPlayableChanged(isPlayable: Boolean) {
            Logger.log("Vungle Ad onAdPlayableChanged")
            if (isActivityAlive())
                activity?.runOnUiThread {
                    if (isPlayable && !adShown){
                        timeout?.cancelTimeout()
                        adShown = true
                        dialog?.hide()
                        // Playing starts only once the SDK reports the ad playable, which can come
                        // well after init.
                        vungleClient?.playAd()
                    }
                }
        }
    }

    private fun initVungle() {
        if (isActivityAlive()){
            // getInstance returns the shared client, so the listener must be cleared in destroy to
            // detach this controller from it.
            vungleClient = VunglePub.getInstance()
            vungleClient?.init(activity, activity?.getString(R.string.vungle_app_id))
            vungleClient?.setEventListeners(listener)
        }
    }

    private fun isActivityAlive(): Boolean {
        if (activity == null || activity!!.isFinishing){
            adObserver?.onAdError()
            return false
        }
        return true
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun resume() {
        // Resume and pause only reach the SDK after initVungle has set the client; before that
        // they do nothing.
        vungleClient?.onResume()
    }

    override fun pause() {
        vungleClient?.onPause()
    }

    override fun destroy() {
        timeout?.cancelTimeout()
        vungleClient?.clearEventListeners()
        // The dialog is only hidden here and keeps its reference, unlike the Unity controller,
        // which dismisses it.
        dialog?.hide()
    }

    override fun release() {
        // Also drops the activity and observer, so later events stop at isActivityAlive without
        // notifying anyone.
        destroy()
        activity = null
        adObserver = null
    }

    override fun loadAd() {
        if (isActivityAlive() && activity != null){
            dialog = ProcessProgressDialog(activity!!)
            dialog?.showSafely(false)
            // The timeout keeps the observer set at this point, so setAdObserver has to be called
            // before loadAd.
            timeout = AdTimeout(adObserver, dialog, VideoItemType.VUNGLE)
            timeout?.startTimeout()
            initVungle()
        }
    }

    override fun setAdObserver(observer: AdObserver) {
        adObserver = observer
    }

    override fun saveState(outState: Bundle) {

    }

    override fun restoreState(savedInstanceState: Bundle) {

    }

}
