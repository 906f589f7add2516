/*
 * Stores and reads app settings in a single private SharedPreferences file whose name comes from a
 * string resource, with keys given as string resource ids. Writes go through putPreference, which
 * persists asynchronously with apply.
 */
package com.lansaren.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.StringRes

import com.lansaren.android.R

private val Context.preferences: SharedPreferences
    get() {
        return getSharedPreferences(getString(R.string.preference_file), Context.MODE_PRIVATE)
    }

/**
 * Only String, Int, Boolean and Long are accepted. Any other type, such as Float, throws
 * IllegalArgumentException before anything is written.
 */
fun Context.putPreference(@StringRes id: Int, value: Any) = with(preferences.edit()) {
    val key = getString(id)
    when (value) {
        is String -> {
            putString(key, value)
            apply()
        }
        is Int -> {
            putInt(key, value)
            apply()
        }
        is Boolean -> {
            putBoolean(key, value)
            apply()
        }
        is Long -> {
            putLong(key, value)
            apply()
        }
        else -> {
            throw IllegalArgumentException("Not supported value set into preferences")
        }
    }
}

fun Context.getIntPreference(@StringRes id: Int): Int {
    // -1 stands for a missing key, so a stored -1 cannot be told apart from absence.
    return preferences.getInt(getString(id), -1)
}

fun Context.getStringPreference(@StringRes id: Int): String? {
    return preferences.getString(getString(id), null)
}

fun Context.getBooleanPreference(@StringRes id: Int, defaultValue: Boolean): Boolean {
    return preferences.getBoolean(getString(id), defaultValue)
}

/**
 * Unlike the other helpers, this takes the literal key rather than a resource id.
 */
fun Context.removePreference(key: String) {
    preferences.edit().remove(key).apply()
}

/**
 * The helpers above in the object form that their callers use.
 */
object PreferenceUtils {

    fun putValue(context: Context, @StringRes id: Int, value: Any) = context.putPreference(id, value)

    fun getString(context: Context, @StringRes id: Int) = context.getStringPreference(id)

    fun getInt(context: Context, @StringRes id: Int) = context.getIntPreference(id)

    fun getBoolean(context: Context, @StringRes id: Int, defaultValue: Boolean) =
        context.getBooleanPreference(id, defaultValue)

    fun remove(context: Context, key: String) = context.removePreference(key)
}
