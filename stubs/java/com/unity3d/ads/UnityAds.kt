/*
 * Stand-in for Unity Ads (not served). It plays no video: once initialized, each placement that has a video
 * in stock (placements) is ready at once (a listener set later hears it too), and showing it reports the start
 * and a completed finish to the listener; a placement without a video never becomes ready.
 */
package com.unity3d.ads

import android.app.Activity

interface IUnityAdsListener {
    fun onUnityAdsReady(placementId: String)
    fun onUnityAdsStart(placementId: String)
    fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState)
    fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, message: String)
}

object UnityAds {

    enum class FinishState { ERROR, SKIPPED, COMPLETED }

    enum class UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private const val PLACEMENT = "rewardedVideo"
    @JvmStatic
    val placements = mutableSetOf(PLACEMENT)
    private var initialized = false
    private var listener: IUnityAdsListener? = null

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun isReady() = initialized && PLACEMENT in placements

    @JvmStatic
    fun initialize(activity: Activity?, gameId: String?, listener: IUnityAdsListener) {
        this.listener = listener
        if (gameId.isNullOrEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id")
            return
        }
        initialized = true
        if (isReady()) listener.onUnityAdsReady(PLACEMENT)
    }

    @JvmStatic
    fun setListener(listener: IUnityAdsListener) {
        this.listener = listener
        if (isReady()) listener.onUnityAdsReady(PLACEMENT)
    }

    @JvmStatic
    fun show(activity: Activity?, placementId: String) {
        val current = listener ?: return
        if (!initialized || placementId !in placements) {
            current.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement $placementId is not ready")
            return
        }
        current.onUnityAdsStart(placementId)
        current.onUnityAdsFinish(placementId, FinishState.COMPLETED)
    }
}
