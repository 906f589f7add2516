/*
 * Reads only the top-level integer "points" into a new PageRequest, using 0 when the field is
 * absent.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.data.api.response.PageRequest
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class PointsDeserializer : JsonDeserializer<PageRequest> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): PageRequest {
        // Throws if the root element is not a JSON object.
        val jsonObject = json.asJsonObject
        val response = PageRequest()
        response.points = JsonUtils.getInt(jsonObject, "points") ?: 0
        return response
    }
}
