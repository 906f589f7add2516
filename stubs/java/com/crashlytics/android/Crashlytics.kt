/*
 * Stand-in for Crashlytics (not served): the crash reporter kit that Fabric starts. Logged exceptions go to
 * logcat; nothing is sent anywhere.
 */
package com.crashlytics.android

import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {

    companion object {
        @JvmStatic
        fun logException(throwable: Throwable) {
            Log.w("Crashlytics", throwable)
        }
    }
}
