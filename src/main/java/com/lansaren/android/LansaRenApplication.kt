/*
 * Sets up the application process. Multidex is enabled before anything else runs, and the SDKs are
 * started once in onCreate. Three helpers are exposed that are built lazily and all use this
 * Application as their Context.
 */
package com.lansaren.android

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.vk.sdk.VKSdk
import com.lansaren.android.data.api.ApiHelper
import com.lansaren.android.data.preferences.AppPreferences
import com.lansaren.android.notifications.NotificationHelper
import io.fabric.sdk.android.Fabric

open class LansaRenApplication : MultiDexApplication() {

    /**
     * Each helper is created on first access and then reused for the life of the process.
     */
    val notificationHelper: NotificationHelper by lazy {
        NotificationHelper(this)
    }

    val apiHelper: ApiHelper by lazy {
        ApiHelper(this)
    }

    val preferences: AppPreferences by lazy {
        AppPreferences(this)
    }

    fun getApiClient() = apiHelper

    fun getAppPreferences() = preferences

    override fun onCreate() {
        super.onCreate()


        AppEventsLogger.activateApp(this)

        VKSdk.initialize(this)

        Fabric.with(this, Crashlytics())
        Fresco.initialize(this)
        FirebaseApp.initializeApp(this)
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * during the SDK setup.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
