/*
 * Turns a paginated list response into a PaginatedObjectsResponse. Each element of "items" becomes
 * a CaseActionButton. After the loop, pagination is read from the whole root element through
 * PaginationParser.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.lansaren.android.data.api.response.PaginatedObjectsResponse
import com.lansaren.android.model.case_list.CaseActionButton
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class CaseListDeserializer : JsonDeserializer<PaginatedObjectsResponse>, PaginationParser {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext)
            : PaginatedObjectsResponse {
        val response = PaginatedObjectsResponse()
        // When "items" is missing, the items list stays empty, but pagination is still parsed
        // below.
        val caseList = JsonUtils.getArray(json.asJsonObject, "items")

        caseList?.forEach {
            // asJsonObject throws if an array element is not a JSON object.
            val caseJsonObject = it.asJsonObject
            val caseListItemModel = CaseActionButton()

            // Entries without an integer id are skipped entirely and never reach response.items.
            JsonUtils.getInt(caseJsonObject, "id")?.let { id ->
                caseListItemModel.id = id
                caseListItemModel.points = JsonUtils.getInt(caseJsonObject, "points") ?: 0
                caseListItemModel.title = JsonUtils.getStringOrNull(caseJsonObject, "title")
                caseListItemModel.description = JsonUtils.getStringOrNull(caseJsonObject, "description")
                caseListItemModel.actionName = JsonUtils.getStringOrNull(caseJsonObject, "action_name")
                // A missing available_after gives timeLeft 0.
                caseListItemModel.timeLeft = JsonUtils.getLong(caseJsonObject, "available_after") ?: 0L
                // Unlike the case-details image, this URL is left null when old_image or
                // thumb_x3_url is absent.
                caseListItemModel.imageUrl = JsonUtils.getStringOrNull(JsonUtils.getObject(caseJsonObject, "old_image"),
                    "thumb_x3_url")
                response.items.add(caseListItemModel)
            }
        }

        response.pagination = parsePagination(json)
        return response

    }
}
