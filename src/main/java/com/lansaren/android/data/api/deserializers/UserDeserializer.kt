/*
 * Gson deserializer that maps a flat user JSON object onto a new User, field by field. Integer
 * fields and next_accrual fall back to 0 when missing, and the level is read by Level.fromJson
 * from the same object rather than from a nested one.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.model.user.Level
import com.lansaren.android.model.user.User
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class UserDeserializer : JsonDeserializer<User> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): User {
        val jsonObject = json.asJsonObject

        val user = User()
        user.id = JsonUtils.getInt(jsonObject, "id") ?: 0
        user.firstName = JsonUtils.getString(jsonObject, "first_name")
        user.lastName = JsonUtils.getString(jsonObject, "last_name")
        // The elvis keeps tradeUrl non-null by substituting an empty string whenever
        // getStringOrNull returns null.
        user.tradeUrl = JsonUtils.getStringOrNull(jsonObject, "steam_trade_url") ?: ""
        user.email = JsonUtils.getString(jsonObject, "email")
        user.referralCode = JsonUtils.getString(jsonObject, "referral_code")
        user.leaderId = JsonUtils.getInt(jsonObject, "leader_id") ?: 0
        user.points = JsonUtils.getInt(jsonObject, "points") ?: 0
        user.availablePoints = JsonUtils.getInt(jsonObject, "available_points") ?: 0
        user.avatarUrl = JsonUtils.getString(jsonObject, "avatar_x3_url")

        val level = Level()
        user.level = level.fromJson(jsonObject)

        user.nextAccrual = JsonUtils.getLong(jsonObject, "next_accrual") ?: 0L

        return user
    }
}
