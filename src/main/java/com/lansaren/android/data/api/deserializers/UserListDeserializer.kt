/*
 * Expects the root to be a JSON array. For each element it reads the nested "user" object into a
 * SessionState. Only users that have an integer id are added to the list.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lansaren.android.data.api.response.UserListResponse
import com.lansaren.android.model.user.SessionState
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class UserListDeserializer : JsonDeserializer<UserListResponse> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): UserListResponse {
        val userList = UserListResponse()

        json.asJsonArray.forEach { rawJson ->
            val userJson = JsonUtils.getObject(rawJson.asJsonObject, "user")
            val user = SessionState()
            JsonUtils.getInt(userJson, "id")?.let { id ->
                user.id = id
                // The display name is the first and last name joined by a single space.
                user.name = "${JsonUtils.getStringOrNull(userJson, "first_name")} " +
                        "${JsonUtils.getStringOrNull(userJson, "last_name")}"
                // A missing level object or level value defaults to 1.
                user.level = JsonUtils.getObject(userJson, "level")
                    ?.let { JsonUtils.getInt(it, "value") } ?: 1
                // A missing reward defaults to 0.
                user.reward = JsonUtils.getInt(userJson, "reward") ?: 0
                user.avatarUrl = JsonUtils.getString(userJson, "avatar_x2_url")
                userList.users.add(user)
            }
        }
        return userList
    }
}
