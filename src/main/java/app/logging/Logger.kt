package app.logging

import android.util.Log

/**
 * The app's debug log: every message goes to logcat under one tag, or under the tag given.
 */
object Logger {

    private const val TAG = "LansaRen"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
