/*
 * Gson deserializer that turns a top-level JSON array of offer entries into an ItemListResponse.
 * It builds one FilterState per element and appends them in array order, copying title, type and
 * code as read.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.data.api.response.ItemListResponse
import com.lansaren.android.model.state.FilterState
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class OfferwallDeserializer : JsonDeserializer<ItemListResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): ItemListResponse {
        val response = ItemListResponse()
        // asJsonArray and asJsonObject throw if the root is not an array or an element is not an
        // object, so one malformed entry fails the whole response.
        json.asJsonArray.forEach {
            val jsonObject = it.asJsonObject
            val caseDetailText = FilterState()
            caseDetailText.title = JsonUtils.getString(jsonObject, "title")
            caseDetailText.type = JsonUtils.getString(jsonObject, "type")
            caseDetailText.code = JsonUtils.getString(jsonObject, "code")
            // A missing points value becomes 0 rather than null.
            caseDetailText.points = JsonUtils.getInt(jsonObject, "points") ?: 0
            response.items.add(caseDetailText)
        }
        return response
    }
}
