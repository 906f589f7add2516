/*
 * Stand-in for the advertising-id client (play-services-ads-identifier 16 is not served): one advertising
 * id per installation, kept in the app's preferences; ad tracking is not limited.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {

    class Info(private val id: String, private val limitAdTracking: Boolean) {
        fun getId() = id
        fun isLimitAdTrackingEnabled() = limitAdTracking
    }

    @JvmStatic
    @Throws(java.io.IOException::class, com.google.android.gms.common.GooglePlayServicesNotAvailableException::class,
        com.google.android.gms.common.GooglePlayServicesRepairableException::class)
    fun getAdvertisingIdInfo(context: Context): Info {
        val preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
        val id = preferences.getString("id", null) ?: UUID.randomUUID().toString().also { preferences.edit().putString("id", it).apply() }
        return Info(id, false)
    }
}
