/*
 * Stores session values in shared preferences through PreferenceUtils, each under a key named by a
 * string resource: the auth token, push registration id, user id and points, a rate-app flag and a
 * session counter. Each setter and getter pair reads and writes one key. clearAll drops the four
 * account values but keeps the rate-app flag and the session counter. Constructing an instance may
 * write the counter, as the init block shows.
 */
package com.lansaren.android.data.preferences

import android.content.Context
import com.lansaren.android.R
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.utils.PreferenceUtils

class AppPreferences(private val context: Context) {

    init {
        // No counter stored yet: start counting sessions
        if (getSessionCounter() == -1) {
            // Here the increment reads -1 and stores 0, so later checks see a stored counter.
            incrementSessionCounter()
        }
    }

    fun saveToken(authResponse: AuthToken) {
        PreferenceUtils.putValue(context, R.string.token_key, authResponse.token)
    }

    fun getToken(): String? {
        return PreferenceUtils.getString(context, R.string.token_key)
    }

    fun clearAll() {
        // Unlike the save calls, which pass the resource id, remove takes the resolved key string.
        PreferenceUtils.remove(context, context.getString(R.string.token_key))
        PreferenceUtils.remove(context, context.getString(R.string.key_fcm_registration_id))
        PreferenceUtils.remove(context, context.getString(R.string.user_id))
        PreferenceUtils.remove(context, context.getString(R.string.user_points))
    }

    fun saveFcmRegistrationId(fcmId: String) {
        PreferenceUtils.putValue(context, R.string.key_fcm_registration_id, fcmId)
    }

    fun getFcmRegistrationId(): String? {
        return PreferenceUtils.getString(context, R.string.key_fcm_registration_id)
    }

    fun clearFcmRegistrationId() {
        PreferenceUtils.remove(context, context.getString(R.string.key_fcm_registration_id))
    }

    fun saveUserId(id: Int) {
        PreferenceUtils.putValue(context, R.string.user_id, id)
    }

    fun getUserId(): Int {
        return PreferenceUtils.getInt(context, R.string.user_id)
    }

    fun saveUserPoints(points: Int) {
        PreferenceUtils.putValue(context, R.string.user_points, points)
    }

    fun getUserPoints(): Int {
        return PreferenceUtils.getInt(context, R.string.user_points)
    }

    fun setShouldShowRateApp(show: Boolean) {
        PreferenceUtils.putValue(context, R.string.is_rate_app_show, show)
    }

    fun shouldShowRateApp(): Boolean {
        // Defaults to true when the flag was never written, so the prompt stays allowed until it
        // is set to false.
        return PreferenceUtils.getBoolean(context, R.string.is_rate_app_show, true)
    }

    fun getSessionCounter(): Int {
        return PreferenceUtils.getInt(context, R.string.session_counter)
    }

    fun incrementSessionCounter() {
        // For example, a stored 4 becomes 5.
        val counter = getSessionCounter() + 1
        PreferenceUtils.putValue(context, R.string.session_counter, counter)
    }
}
