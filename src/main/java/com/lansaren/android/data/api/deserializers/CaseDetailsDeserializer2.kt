/*
 * Builds a CaseGroupResponse from a case-details JSON object. The image URL and title come from
 * the nested "chest" object. It then looks up an AppFlavor whose name matches "csgo", ignoring
 * case. If one is found, it parses one skin entry and one status entry and appends them to cases
 * in that order. The flavor decides which skin parser runs.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lansaren.android.AppFlavor
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.model.case_details.SkinQualityType
import com.lansaren.android.model.case_list.CaseHistoryStatusType
import com.lansaren.android.model.status.CaseStatus
import com.lansaren.android.model.status.TimedCaseStatus
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class CaseDetailsDeserializer2 : JsonDeserializer<CaseGroupResponse> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): CaseGroupResponse {
        val response = CaseGroupResponse()
        val jsonObject = json.asJsonObject
        // Null when no AppFlavor constant is named csgo in any letter case. In that case cases
        // stays empty and only imageUrl and title are filled.
        val appFlavor = AppFlavor.values().find { it.name.equals("csgo", true) }

        val chest = JsonUtils.getObject(jsonObject, "chest")
        // A missing old_image object or thumb_x3_url gives an empty string, so imageUrl is never
        // null here.
        response.imageUrl = JsonUtils.getObject(chest, "old_image")
            ?.let { JsonUtils.getStringOrNull(it, "thumb_x3_url") }.orEmpty()
        response.title = JsonUtils.getObject(jsonObject, "chest").let { JsonUtils.getString(it, "title") }

        appFlavor?.let {
            val item: CaseDetailsSkinInfo
            // A flavor other than CSGO or PUBG returns the response early, so neither the skin nor
            // the status entry is added.
            when (it) {
                AppFlavor.CSGO -> item = parseSkinItem(jsonObject)
                AppFlavor.PUBG -> item = parseSkinItemWithImage(jsonObject)
                else -> return response
            }
            val status = parseStatus(JsonUtils.getObject(jsonObject, "status"))
            // The skin is added before the status, so cases holds the skin at index 0 and the
            // status at index 1.
            response.cases.add(item)
            response.cases.add(status)
        }
        return response
    }

    // A status without complete timing data falls back to the plain status model
    private fun parseStatus(jsonObject: JsonObject?): CaseDetailsModel {
        val start = JsonUtils.getLong(jsonObject, "start_date")
        val end = JsonUtils.getLong(jsonObject, "end_date")
        // A missing interval becomes 0, and 0 alone is enough to take the plain CaseStatus path.
        val interval = JsonUtils.getLong(jsonObject, "interval") ?: 0L
        val type = JsonUtils.getStringOrNull(jsonObject, "type")
        // Null when type is absent or matches no CaseHistoryStatusType name; the null is passed on
        // unchanged to either builder.
        val typeEnum = CaseHistoryStatusType.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
        // Example: start_date 100 and end_date 200 with no interval gives interval 0, so a
        // CaseStatus is built and the dates are not passed to TimedCaseStatus.
        return if (start == null || end == null || interval == 0L) {
            CaseStatus().fromJson(jsonObject, typeEnum)
        } else {
            TimedCaseStatus().fromJson(start, end, interval, jsonObject, typeEnum)
        }
    }

    /**
     * Fields are filled only when an integer id is present; otherwise a default
     * CaseDetailsSkinInfo is returned and still added to cases.
     */
    private fun parseSkinItem(jsonObject: JsonObject): CaseDetailsSkinInfo {
        val skinItem = CaseDetailsSkinInfo()
        JsonUtils.getInt(jsonObject, "id")?.let { id ->
            skinItem.id = id
            val itemPar = JsonUtils.getObject(jsonObject, "item")
            skinItem.name = JsonUtils.getString(itemPar, "name")
            skinItem.exterior = JsonUtils.getString(itemPar, "exterior")

            val quality = JsonUtils.getStringOrNull(itemPar, "quality")
            val qualityEnum = SkinQualityType.values().firstOrNull { it.name.equals(quality, ignoreCase = true) }
            // An unknown or missing quality string falls back to SkinQualityType.DEFAULT instead
            // of null.
            skinItem.quality = qualityEnum ?: SkinQualityType.DEFAULT

            skinItem.slot = JsonUtils.getString(itemPar, "slot")
            // Uses the thumb_x4_url size, while the chest image and the other parser read
            // thumb_x3_url; a missing value becomes empty.
            skinItem.imageUrl = JsonUtils.getObject(itemPar, "image")?.let { JsonUtils.getStringOrNull(it, "thumb_x4_url") }
                .orEmpty()
        }
        return skinItem
    }

    /**
     * Fills only id, name and the thumb_x3_url image. Exterior, quality and slot keep their
     * defaults.
     */
    private fun parseSkinItemWithImage(jsonObject: JsonObject): CaseDetailsSkinInfo {
        val skinItem = CaseDetailsSkinInfo()
        JsonUtils.getInt(jsonObject, "id")?.let { id ->
            skinItem.id = id
            val item = JsonUtils.getObject(jsonObject, "item")
            val itemImage = JsonUtils.getObject(item, "image")
            skinItem.imageUrl = itemImage?.let { JsonUtils.getStringOrNull(it, "thumb_x3_url") }.orEmpty()
            skinItem.name = JsonUtils.getString(item, "name")
        }
        return skinItem
    }
}
