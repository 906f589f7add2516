/*
 * Turns the chest-details JSON into the ordered list of rows that the details screen shows. The
 * two fixed rows come from the "chest" object, and then each element of "contents" adds one row
 * whose class depends on its "type". Rows are appended in the order they are read, so the list
 * order is the screen order. If getArray gives null, the result has only the two fixed rows.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.data.api.response.CaseDetailsResponse
import com.lansaren.android.model.case_details.CaseDetailsCSGOSkin
import com.lansaren.android.model.case_details.CaseDetailsFilter
import com.lansaren.android.model.case_details.CaseDetailsHeader
import com.lansaren.android.model.case_details.CaseDetailsNote
import com.lansaren.android.model.case_details.CaseDetailsProgress
import com.lansaren.android.model.case_details.SkinQualityType
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

/**
 * A chest's details: its picture, the open button with the chest's price, then what it may give (items, a
 * points range, nothing).
 */
class CaseDetailsDeserializer : JsonDeserializer<CaseDetailsResponse> {

    /**
     * json must be a JSON object; Gson's asJsonObject throws IllegalStateException for anything
     * else.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): CaseDetailsResponse {
        val response = CaseDetailsResponse()
        // The same chest object feeds both the picture row and the action row.
        val chest = JsonUtils.getObject(json.asJsonObject, "chest")
        response.label = JsonUtils.getString(chest, "title")
        response.cases.add(CaseDetailsNote().apply {
            imageUrl = JsonUtils.getString(JsonUtils.getObject(chest, "old_image"), "thumb_x3_url")
        })
        response.cases.add(CaseDetailsFilter().apply {
            id = JsonUtils.getInt(chest, "id")
            points = JsonUtils.getInt(chest, "points")
            actionName = JsonUtils.getString(chest, "action_name")
            // The button is enabled only when available_after is missing or 0; for example, 3600
            // makes enabled false.
            enabled = (JsonUtils.getLong(chest, "available_after") ?: 0L) == 0L
        })
        // Each element must be an object, or asJsonObject throws. An element with any other type,
        // or no type, falls through the when and adds no row.
        JsonUtils.getArray(json.asJsonObject, "contents")?.map { it.asJsonObject }?.forEach { content ->
            when (JsonUtils.getString(content, "type")) {
                "item" -> response.cases.add(CaseDetailsCSGOSkin().apply {
                    // A missing id becomes 0, while points, name and the other strings keep
                    // whatever JsonUtils gives.
                    id = JsonUtils.getInt(content, "id") ?: 0
                    name = JsonUtils.getString(content, "name")
                    imageUrl = JsonUtils.getString(JsonUtils.getObject(content, "image"), "thumb_x3_url")
                    slot = JsonUtils.getString(content, "slot")
                    // exterior alone uses the nullable getter, so a skin without one keeps null.
                    exterior = JsonUtils.getStringOrNull(content, "exterior")
                    // The quality string is matched to an enum constant's name, ignoring case; a
                    // missing or unknown value becomes DEFAULT.
                    quality = SkinQualityType.values().firstOrNull {
                        it.name.equals(JsonUtils.getString(content, "quality"), true)
                    } ?: SkinQualityType.DEFAULT
                })
                "points" -> response.cases.add(CaseDetailsProgress().apply {
                    // Missing bounds become 0, so an entry without them shows a 0 to 0 range.
                    minPoints = JsonUtils.getInt(content, "min_points") ?: 0
                    maxPoints = JsonUtils.getInt(content, "max_points") ?: 0
                    title = JsonUtils.getString(content, "title")
                    description = JsonUtils.getString(content, "description")
                })
                "empty" -> response.cases.add(CaseDetailsHeader().apply {
                    // The entry's "description" fills the row's subtitle.
                    title = JsonUtils.getString(content, "title")
                    subtitle = JsonUtils.getString(content, "description")
                })
            }
        }
        return response
    }
}
