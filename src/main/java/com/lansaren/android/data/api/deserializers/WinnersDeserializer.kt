/*
 * Gson deserializer that turns a top-level JSON array of winners into a CaseListResponse. It
 * creates one CaseDetailText per element, fills only winner_name and image_url, and appends them
 * in array order.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.model.case_list.CaseDetailText
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class WinnersDeserializer : JsonDeserializer<CaseListResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): CaseListResponse {
        val array = json.asJsonArray

        val response = CaseListResponse()
        array?.forEach {
            // An element that is not a JSON object makes asJsonObject throw, failing the whole
            // list.
            val jsonElement = it.asJsonObject
            val caseDetailText = CaseDetailText()
            caseDetailText.winnerName = JsonUtils.getString(jsonElement, "winner_name")
            caseDetailText.imageUrl = JsonUtils.getString(jsonElement, "image_url")
            response.caseList.add(caseDetailText)
        }

        return response
    }
}
