/*
 * Null-tolerant readers for the fields of a Gson JsonObject. Each one returns a fallback when the
 * object is null, the key is absent, or the value is JSON null; otherwise it converts the value
 * with Gson's as* accessor. The fallbacks differ: "" for getString, false for getBoolean, and null
 * for the rest. A present value of the wrong shape is not caught, so Gson's conversion exception
 * reaches the caller.
 */
package com.lansaren.android.utils

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Safe JSON parsing helpers.
 */
object JsonUtils {

fun getString(json: JsonObject?, key: String): String {
    // An absent key gives Kotlin null, while an explicit JSON null gives JsonNull.INSTANCE, so
    // both must be checked before converting.
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asString
    } else {
        ""
    }

}


fun getStringOrNull(json: JsonObject?, key: String): String? {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asString
    } else {
        null
    }

}


fun getObject(json: JsonObject?, key: String): JsonObject? {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asJsonObject
    } else {
        null
    }

}


fun getArray(json: JsonObject?, key: String): JsonArray? {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asJsonArray
    } else {
        null
    }

}


/**
 * Returning null rather than 0 lets callers tell a missing value apart from zero.
 */
fun getInt(json: JsonObject?, key: String): Int? {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asInt
    } else {
        null
    }

}


fun getLong(json: JsonObject?, key: String): Long? {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asLong
    } else {
        null
    }

}


/**
 * Missing and null both read as false, so absence cannot be told apart from a stored false.
 */
fun getBoolean(json: JsonObject?, key: String): Boolean {
    return if (json != null
      && json.get(key) != null
      && json.get(key) != JsonNull.INSTANCE) {
        json.get(key).asBoolean
    } else {
        false
    }

}
}
