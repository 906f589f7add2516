/*
 * Gson deserializer for the result of opening a case. It reads the reward "type" and
 * "points_left", picks a parser for the reward, and fills a CaseOpenResponse whose cases list
 * holds the reward model. For item rewards carrying a "status" object, a status model follows it
 * in that list. The parser choice comes from a when over the set of reward type and app flavor,
 * and combinations with no branch make deserialize return null. Each reward parser reads level
 * data from the top-level object.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lansaren.android.AppFlavor
import com.lansaren.android.data.api.response.CaseOpenResponse
import com.lansaren.android.model.status.CaseStatus
import com.lansaren.android.model.status.TimedCaseStatus
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsProfile
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.model.case_details.CaseDetailsUserCard
import com.lansaren.android.model.case_details.SkinQualityType
import com.lansaren.android.model.case_list.CaseHistoryStatusType
import com.lansaren.android.model.history.RewardType
import com.lansaren.android.model.user.Level
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class RewardDeserializer : JsonDeserializer<CaseOpenResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): CaseOpenResponse? {
        val response = CaseOpenResponse()
        val jsonObject = json.asJsonObject

        val rewardTypeName = JsonUtils.getString(jsonObject, "type")
        // A type that matches no RewardType name, ignoring case, leaves rewardType null.
        val rewardType = RewardType.values().firstOrNull { rewardType: RewardType ->
            rewardType.name.equals(rewardTypeName, ignoreCase = true)
        }

        val totalCounter = JsonUtils.getInt(jsonObject, "points_left")
        response.pointsLeft = totalCounter ?: 0

        // Every flavor is compared against the literal "csgo", so appFlavor resolves to
        // AppFlavor.CSGO whatever the JSON contains.
        val appFlavor = AppFlavor.values().firstOrNull { appFlavor: AppFlavor ->
            appFlavor.name.equals("csgo", ignoreCase = true)
        }


        val statusKey = "status"

        var timedCaseHistoryModel: CaseDetailsModel? = null
        // True only when "status" exists, is a JSON object rather than null or a primitive, and
        // the reward is an ITEM. The == true turns a missing key into false.
        val hasStatus = jsonObject.get(statusKey)?.let { it.isJsonObject && rewardType == RewardType.ITEM } == true

        if (hasStatus) {
            val statusJsonObject = JsonUtils.getObject(jsonObject, statusKey)
            timedCaseHistoryModel = parseCaseHistory(statusJsonObject)
        }

        // The parser is chosen by the pair of reward type and app flavor
        val combination = setOf(rewardType, appFlavor)

        // Sets compare by contents, so order does not matter. "type": "points" gives {POINTS,
        // CSGO} and selects parsePointsReward. A null rewardType gives {null, CSGO}, which matches
        // no branch, so deserialize returns null and pointsLeft is dropped with it.
        val caseDetailsModel = when (combination) {
            setOf(RewardType.ITEM, AppFlavor.CSGO),
            setOf(RewardType.ITEM, AppFlavor.VIPCSGO)   -> parseDetailedItem(jsonObject)
            setOf(RewardType.ITEM, AppFlavor.PUBG)      -> parseBasicItem(jsonObject)
            setOf(RewardType.POINTS, AppFlavor.CSGO),
            setOf(RewardType.POINTS, AppFlavor.PUBG),
            setOf(RewardType.POINTS, AppFlavor.VIPCSGO) -> parsePointsReward(jsonObject)
            setOf(RewardType.EMPTY, AppFlavor.CSGO),
            setOf(RewardType.EMPTY, AppFlavor.PUBG),
            setOf(RewardType.EMPTY, AppFlavor.VIPCSGO)  -> parseInfoReward(jsonObject)
            else                                        -> return null
        }

        // Only skin results carry an id into the response; points and info rewards leave itemId
        // untouched.
        if (caseDetailsModel is CaseDetailsSkinInfo) {
            response.itemId = caseDetailsModel.id
        }

        // The reward model goes in first and the status model, when present, second, so the reward
        // sits at index 0 and the status at index 1.
        response.cases.add(caseDetailsModel)
        timedCaseHistoryModel?.let {
            response.cases.add(it)
        }

        return response
    }

    /**
     * Without an "id", the skin is returned with its defaults; with an id but no "item" object,
     * only id and userEmail are set. The image URL comes from item.image.thumb_x3_url, or an empty
     * string when image is missing.
     */
    private fun parseBasicItem(jsonObject: JsonObject): CaseDetailsSkinInfo {
        val skinInfo = CaseDetailsSkinInfo()
        JsonUtils.getInt(jsonObject, "id")?.let { id ->
            skinInfo.id = id
            skinInfo.userEmail = JsonUtils.getString(jsonObject, "user_email")
            JsonUtils.getObject(jsonObject, "item")?.let { itemJsonObject ->
                skinInfo.name = JsonUtils.getString(itemJsonObject, "name")
                skinInfo.imageUrl = JsonUtils.getObject(itemJsonObject, "image")?.let { JsonUtils.getString(it, "thumb_x3_url") } ?: ""
                // Level is read from the top-level reward object, not from the nested item.
                skinInfo.level = Level().fromJson(jsonObject)
            }
        }

        return skinInfo
    }

    /**
     * Follows the same flow as parseBasicItem, and also fills exterior (kept nullable), quality
     * and slot from the item object.
     */
    private fun parseDetailedItem(jsonObject: JsonObject): CaseDetailsSkinInfo {
        val skinInfo = CaseDetailsSkinInfo()
        JsonUtils.getInt(jsonObject, "id")?.let { id ->
            skinInfo.id = id
            skinInfo.userEmail = JsonUtils.getString(jsonObject, "user_email")
            JsonUtils.getObject(jsonObject, "item")?.let { itemJsonObject ->
                skinInfo.name = JsonUtils.getString(itemJsonObject, "name")
                skinInfo.exterior = JsonUtils.getStringOrNull(itemJsonObject, "exterior")

                val qualityString = JsonUtils.getString(itemJsonObject, "quality")
                // A quality text with no matching SkinQualityType name, ignoring case, falls back
                // to DEFAULT.
                val quality = SkinQualityType.values().firstOrNull { it.name.equals(qualityString, ignoreCase = true) }
                skinInfo.quality = quality ?: SkinQualityType.DEFAULT

                skinInfo.slot = JsonUtils.getString(itemJsonObject, "slot")
                skinInfo.imageUrl = JsonUtils.getObject(itemJsonObject, "image")?.let { JsonUtils.getString(it, "thumb_x3_url") } ?: ""
                skinInfo.level = Level().fromJson(jsonObject)
            }
        }

        return skinInfo
    }

    /**
     * Fields are filled only when "points" is present; otherwise the profile keeps its defaults.
     * Missing min_points or max_points become 0.
     */
    private fun parsePointsReward(jsonObject: JsonObject): CaseDetailsProfile {
        val profile = CaseDetailsProfile()
        JsonUtils.getInt(jsonObject, "points")?.let { points ->
            profile.points = points
            profile.title = JsonUtils.getString(jsonObject, "title")
            profile.description = JsonUtils.getString(jsonObject, "description")
            profile.minPoints = JsonUtils.getInt(jsonObject, "min_points") ?: 0
            profile.maxPoints = JsonUtils.getInt(jsonObject, "max_points") ?: 0
            profile.level = Level().fromJson(jsonObject)
        }

        return profile
    }

    /**
     * Filled unconditionally; no key gates the other fields the way id or points do in the other
     * parsers.
     */
    private fun parseInfoReward(jsonObject: JsonObject): CaseDetailsUserCard {
        val userCard = CaseDetailsUserCard()
        userCard.title = JsonUtils.getString(jsonObject, "title")
        userCard.description = JsonUtils.getString(jsonObject, "description")
        userCard.level = Level().fromJson(jsonObject)

        return userCard
    }

    /**
     * A start_date of 0 or missing yields a plain CaseStatus even when end_date is set. interval
     * defaults to 0 when absent, and statusType is passed on as null when type matches no
     * CaseHistoryStatusType name.
     */
    private fun parseCaseHistory(jsonObject: JsonObject?): CaseDetailsModel {
        val startDate = JsonUtils.getLong(jsonObject, "start_date")
        val endDate = JsonUtils.getLong(jsonObject, "end_date")
        val interval = JsonUtils.getLong(jsonObject, "interval") ?: 0L

        val statusTypeString = JsonUtils.getString(jsonObject, "type")
        val statusType = CaseHistoryStatusType.values().firstOrNull {
            it.name.equals(statusTypeString, ignoreCase = true)
        }

        // A status with both dates set is timed
        return if (startDate != null && startDate != 0L && endDate != null && endDate != 0L) {
            TimedCaseStatus().fromJson(startDate, endDate, interval, jsonObject, statusType)
        } else {
            CaseStatus().fromJson(jsonObject, statusType)
        }
    }
}
