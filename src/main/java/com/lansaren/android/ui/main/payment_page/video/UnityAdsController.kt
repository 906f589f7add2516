/*
 * Plays Unity's rewardedVideo placement for one ad attempt. loadAd shows a progress dialog, starts
 * an AdTimeout and initialises the SDK, or only registers the listener if the SDK is already
 * initialised. The listener shows the ad once it is ready and maps the finish state to the
 * observer. adShown stops a second show, whether readiness arrives through the listener or is
 * found in resume. Each listener callback first checks the activity and reports an error when it
 * is gone or finishing.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.app.Activity
import android.os.Bundle
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import app.logging.Logger

class UnityAdsController(
        private var activity: Activity?
) : VideoAdController {

    private var adObserver: AdObserver? = null

    private var dialog: ProcessProgressDialog? = null

    @Volatile
    private var adShown: Boolean = false

    private var timeout: AdTimeout? = null

    private val listener = object : IUnityAdsListener {

        override fun onUnityAdsReady(placementId: String) {
            if (isActivityAlive()){
                // The timeout is cancelled on the UI thread, where its dialog and Handler live.
                activity?.runOnUiThread { timeout?.cancelTimeout() }
                if (!adShown) {
                    adShown = true
                    dialog?.hide()
                    UnityAds.show(activity, "rewardedVideo")
                }
            }
        }

        override fun onUnityAdsStart(placementId: String) {
            if (isActivityAlive())
                activity?.runOnUiThread { timeout?.cancelTimeout() }
        }

        override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState) {
            if (isActivityAlive()){
                activity?.runOnUiThread {
                    timeout?.cancelTimeout()
                    if (adObserver != null) {
                        Logger.log("onUnityAdsFinish: $finishState")
                        // COMPLETED grants the reward; SKIPPED and any other state count as a
                        // skip; ERROR hides the dialog and lets the activity try another network.
                        when (finishState) {
                            UnityAds.FinishState.COMPLETED -> adObserver?.onAdCompleted()
                            UnityAds.FinishState.SKIPPED -> adObserver?.onAdSkipped()
                            UnityAds.FinishState.ERROR -> {
                                // Already on the UI thread here, so runOnUiThread runs this at
                                // once.
                                activity?.runOnUiThread {
                                    dialog?.hide()
                                    adObserver?.onAdError()
                                }
                            }
                            else -> adObserver?.onAdSkipped()
                        }
                    }
                }
            }
        }

        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, message: String) {
            if (isActivityAlive()){
                activity?.runOnUiThread {
                    timeout?.cancelTimeout()
                    Logger.log("onUnityAdsError: $unityAdsError")
                    if (adObserver != null) {
                        dialog?.hide()
                        adObserver?.onAdError()
                    }
                }
            }
        }
    }

    private fun initUnityAds() {
        if (isActivityAlive()){
            if (!UnityAds.isInitialized())
                UnityAds.initialize(activity, activity?.getString(R.string.unity_ads_id), listener)
            // setListener runs even when initialisation is skipped, so callbacks come to this
            // controller's listener and not to one registered earlier.
            UnityAds.setListener(listener)
        }
    }

    private fun isActivityAlive(): Boolean {
        // A missing or finishing activity also notifies the observer of an error, so every caller
        // of this check triggers that side effect.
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
        // Covers an ad that is already ready when the screen resumes; adShown keeps it from
        // showing twice.
        if (UnityAds.isReady() && !adShown){
            adShown = true
            dialog?.hide()
            UnityAds.show(activity, "rewardedVideo")
        }
    }

    override fun pause() {
    }

    override fun destroy() {
        timeout?.cancelTimeout()
        dialog?.dismiss()
        dialog = null
    }

    override fun release() {
        // Also drops the activity and observer, so any later callback finds no activity and
        // notifies no one.
        destroy()
        activity = null
        adObserver = null
    }

    override fun loadAd() {
        // When the activity is gone, no dialog or timeout is created; isActivityAlive has already
        // reported the error.
        if (isActivityAlive() && activity != null){
            dialog = ProcessProgressDialog(activity!!)
            dialog?.showSafely(false)
            // The timeout keeps the observer it gets now, so setAdObserver must come before
            // loadAd, as AdsActivity does.
            timeout = AdTimeout(adObserver, dialog, VideoItemType.UNITY)
            timeout?.startTimeout()
            initUnityAds()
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
