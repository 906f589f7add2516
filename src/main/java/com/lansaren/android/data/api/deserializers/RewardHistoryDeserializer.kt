/*
 * Builds a HistoryResponse from a paginated history response. Each "items" entry is sent to one of
 * three parsers by matching its "type" string against RewardType names, ignoring case. All results
 * go into the same history list in the order of the items. Pagination is read from the root
 * element after the loop.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lansaren.android.data.api.response.HistoryResponse
import com.lansaren.android.model.history.RewardRecord
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.model.history.RewardType
import com.lansaren.android.model.history.TimestampedItem
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class RewardHistoryDeserializer : JsonDeserializer<HistoryResponse>, PaginationParser {

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): HistoryResponse {
        val response = HistoryResponse()

        JsonUtils.getArray(json.asJsonObject, "items")?.forEach {
            val jsonObject = it.asJsonObject

            val rewardStatus = JsonUtils.getStringOrNull(jsonObject, "type")
            // A missing type compares unequal to every name, so firstOrNull gives null and the
            // entry is skipped.
            RewardType.values()
                .firstOrNull { type -> type.name.equals(rewardStatus, true) }?.let { type ->
                    when (type) {
                        RewardType.ITEM -> response.history.add(parseRewardSkin(jsonObject))
                        RewardType.POINTS -> response.history.add(parseRewardPoints(jsonObject))
                        RewardType.EMPTY -> response.history.add(parseRewardEmpty(jsonObject))
                        else -> return@forEach
                    }
                }
        }

        response.pagination = parsePagination(json)
        return response
    }

    private fun parseRewardSkin(jsonObject: JsonObject): RewardSkin {
        val rewardSkinHistoryItem = RewardSkin()
        // A missing id gives skinId 0, not a skipped entry.
        rewardSkinHistoryItem.skinId = JsonUtils.getInt(jsonObject, "id") ?: 0

        // A missing created_at gives timestamp 0; all three parsers use the same default.
        rewardSkinHistoryItem.timestamp = JsonUtils.getLong(jsonObject, "created_at") ?: 0L

        // The URL is nested two levels down, at item.image.thumb_x3_url.
        rewardSkinHistoryItem.imageUrl = JsonUtils.getString(
            JsonUtils.getObject(JsonUtils.getObject(jsonObject, "item"), "image"), "thumb_x3_url")

        rewardSkinHistoryItem.name = JsonUtils.getString(JsonUtils.getObject(jsonObject, "item"), "name")

        // The status message may be null, while the color is read with getString.
        rewardSkinHistoryItem.statusMessage = JsonUtils.getStringOrNull(JsonUtils.getObject(jsonObject, "status"), "message")

        rewardSkinHistoryItem.statusColor = JsonUtils.getString(JsonUtils.getObject(jsonObject, "status"), "color")

        return rewardSkinHistoryItem
    }

    private fun parseRewardPoints(jsonObject: JsonObject): RewardRecord {
        val rewardHistoryItem = RewardRecord()

        rewardHistoryItem.points = JsonUtils.getInt(jsonObject, "points") ?: 0

        rewardHistoryItem.timestamp = JsonUtils.getLong(jsonObject, "created_at") ?: 0L

        rewardHistoryItem.statusMessage = JsonUtils.getStringOrNull(JsonUtils.getObject(jsonObject, "status"), "message")

        return rewardHistoryItem
    }

    /**
     * EMPTY records carry only their timestamp.
     */
    private fun parseRewardEmpty(jsonObject: JsonObject): TimestampedItem {
        val emptyRewardHistoryItem = TimestampedItem()
        emptyRewardHistoryItem.timestamp = JsonUtils.getLong(jsonObject, "created_at") ?: 0L

        return emptyRewardHistoryItem
    }

}
