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
        json.asJsonArray.forEach {
            val jsonObject = it.asJsonObject
            val caseDetailText = FilterState()
            caseDetailText.sortOrder = JsonUtils.getString(jsonObject, "title")
            caseDetailText.query = JsonUtils.getString(jsonObject, "type")
            caseDetailText.filter = JsonUtils.getString(jsonObject, "code")
            caseDetailText.pageIndex = JsonUtils.getInt(jsonObject, "points") ?: 0
            response.items.add(caseDetailText)
        }
        return response
    }
}
