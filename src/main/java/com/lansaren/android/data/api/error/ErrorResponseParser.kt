/*
 * Parses a Retrofit error response once, in the constructor, into the error property. The body is
 * read as lenient JSON. When the root is an object whose "errors" object has an entry, the entry's
 * key picks the ErrorType and the status code picks the sub type. Otherwise error keeps
 * EVERYTHING_ELSE and DEFAULT.
 */
package com.lansaren.android.data.api.error

import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.lansaren.android.utils.JsonUtils
import retrofit2.Response

class ErrorResponseParser(response: Response<*>) {

    val error: ErrorObject = ErrorObject(ErrorHandler.ErrorType.EVERYTHING_ELSE,
        ErrorHandler.ErrorSubType.DEFAULT)

    init {
        val reader = JsonReader(response.errorBody()?.charStream())
        reader.isLenient = true
        val json = JsonParser().parse(reader)
        if (json.isJsonObject) {
            // Only the first entry of the "errors" object is read
            JsonUtils.getObject(json.asJsonObject, "errors")?.entrySet()?.firstOrNull()?.let {
                val type = ErrorHandler.ErrorType.fromName(it.key)
                val subType = ErrorHandler.ErrorSubType.fromCode(response.code())
                error.errorType = type
                error.errorSubType = subType
                // An object entry fills both fields, so "NO_POINTS": {"message": "Need more",
                // "value": 50} gives message "Need more" and value 50.
                if (it.value.isJsonObject) {
                    it.value.asJsonObject?.apply {
                        error.message = JsonUtils.getString(this, "message")
                        error.value = JsonUtils.getInt(this, "value") ?: 0
                    }
                } else {
                    // A list of messages gives its first one, and null none
                    val value = if (it.value.isJsonArray) it.value.asJsonArray.firstOrNull() else it.value
                    error.message = if (value == null || value.isJsonNull) "" else value.asString
                }
            }
        }
    }
}
