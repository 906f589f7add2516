/*
 * Shows interstitial ads from one of two SDKs, picked at random, after a set number of recorded
 * opportunities. Construction initializes both SDKs, then creates and loads an AdMob interstitial.
 * That interstitial reloads after every close, so a fresh one can be ready for the next turn.
 * Opportunities are counted in a companion counter shared by all instances.
 */
package com.lansaren.android.utils

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.startapp.android.publish.StartAppAd
import com.startapp.android.publish.StartAppSDK
import com.lansaren.android.R
import java.util.Random

class RandomAdsManager constructor(
        private val activity: Activity,
        private val numberOfCallsBeforeAd: Int = 3,
        private var interstitialAd: InterstitialAd? = null
){

    private val adClosedListener = object : AdListener() {
        override fun onAdClosed() {
            loadAd()
        }
    }

    init {
        initAdSdks()
        // SDKs are initialized before the interstitial is created and loaded. Any interstitialAd
        // passed to the constructor is replaced here.
        initInterstitial()
    }

    companion object {
        /**
         * Lives for the whole process, so counts carry across instances and Activity recreation.
         */
        var callCount: Int = 0
    }

    fun recordAdOpportunity() {
        callCount++
        if (callCount >= numberOfCallsBeforeAd) {
            callCount = 0
            showRandomAd()
        }
    }

    fun showRandomAd() {
        // Picks uniformly among the enum values, so with two entries each network is chosen about
        // half the time.
        val randomType = Random().nextInt(InterstitialAdType.values().size)

        when (InterstitialAdType.values()[randomType]) {
            InterstitialAdType.ADMOD -> showAdMob()
            InterstitialAdType.STARTAPP -> StartAppAd.showAd(activity.baseContext)
        }
    }

    private fun initInterstitial() {
        interstitialAd = InterstitialAd(activity)
        interstitialAd?.setAdUnitId(activity.getString(R.string.interstitial_ad_mob_ad_id))
        interstitialAd?.setAdListener(adClosedListener)
        loadAd()
    }

    private fun initAdSdks() {
        StartAppSDK.init(activity, activity.getString(R.string.startapp_id), false)
        MobileAds.initialize(activity.applicationContext,
                activity.getString(R.string.ad_mob_app_id))
    }

    private fun showAdMob() {
        interstitialAd?.run {
            // If the AdMob ad has not finished loading, nothing is shown, and this turn is lost
            // without falling back to the other network.
            if (isLoaded) {
                show()
            }
        }
    }

    private fun loadAd() {
        // Every request registers this fixed test device plus each id from the admob_devices_ids
        // resource array.
        val adBuilder = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

        // Additional test devices listed in the resources.
        val adMobTestDevices = activity.resources.getStringArray(R.array.admob_devices_ids)
        for (adMobTestDevice in adMobTestDevices.indices)
            adBuilder.addTestDevice(adMobTestDevices[adMobTestDevice])

        interstitialAd?.loadAd(adBuilder.build())
    }

    enum class InterstitialAdType {
        ADMOD, STARTAPP
    }
}
