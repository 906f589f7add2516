/*
 * Stand-in for AdMob's interstitials (play-services-ads 17 is not served). It loads no ad: an interstitial is
 * never loaded, so the app's code never shows one.
 */
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {}
}

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest private constructor(val testDevices: List<String>) {

    class Builder {
        private val devices = mutableListOf<String>()

        fun addTestDevice(device: String): Builder {
            devices.add(device)
            return this
        }

        fun build() = AdRequest(devices)
    }
}

class InterstitialAd(private val context: Context) {

    private var adUnitId: String? = null
    private var adListener: AdListener? = null
    val isLoaded: Boolean get() = false

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {}

    fun show() {}
}
