/*
 * Stand-in for the Vungle publisher SDK (not served). It plays no video: after init an ad is playable at once
 * while one is in stock (hasAd), and playing it reports its start and a successful end to the listeners.
 */
package com.vungle.publisher

import android.content.Context

interface EventListener {
    fun onAdEnd(wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean)
    fun onAdStart()
    fun onAdUnavailable(reason: String)
    fun onVideoView(isCompletedView: Boolean, playedDurationMs: Int, totalDurationMs: Int)
    fun onAdPlayableChanged(isPlayable: Boolean)
}

class VunglePub private constructor() {

    private val listeners = mutableListOf<EventListener>()
    private var initialized = false
    var hasAd = true

    fun init(context: Context?, appId: String?): Boolean {
        initialized = !appId.isNullOrEmpty()
        return initialized
    }

    fun setEventListeners(vararg eventListeners: EventListener) {
        listeners.clear()
        listeners.addAll(eventListeners)
        listeners.forEach {
            if (!initialized) it.onAdUnavailable("Vungle is not initialized") else if (hasAd) it.onAdPlayableChanged(true)
        }
    }

    fun clearEventListeners() {
        listeners.clear()
    }

    fun playAd() {
        ArrayList(listeners).forEach {
            if (!initialized || !hasAd) {
                it.onAdUnavailable("No ad to play")
            } else {
                it.onAdStart()
                it.onVideoView(true, 0, 0)
                it.onAdEnd(true, false)
            }
        }
    }

    fun onResume() {}

    fun onPause() {}

    companion object {
        private val instance = VunglePub()

        @JvmStatic
        fun getInstance() = instance
    }
}
