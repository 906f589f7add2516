/*
 * Stand-in for the StartApp SDK (not served): it shows no ad.
 */
package com.startapp.android.publish

import android.app.Activity
import android.content.Context

object StartAppSDK {
    @JvmStatic
    fun init(activity: Activity, appId: String, returnAds: Boolean) {}
}

object StartAppAd {
    @JvmStatic
    fun showAd(context: Context) {}
}
