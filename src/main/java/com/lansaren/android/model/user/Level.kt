/*
 * Level stores a user's level number and experience counters. fromJson fills the counters from a
 * server JSON object, and the Parcel constructor with writeToParcel lets a Level be passed between
 * Android components. The Parcel constructor must read the seven ints in exactly the order
 * writeToParcel writes them, so the two must be changed together.
 */
package com.lansaren.android.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.utils.JsonUtils

class Level() : Parcelable {

    var value: Int = 0
    var currentExperience: Int = 0
    var maxExperience: Int = 0
    var userId: Int = 0
    var id: Int = 0
    var experienceChanged: Int = 0
        /**
         * experienceChanged and bonusPoints can only be set by fromJson or the Parcel constructor.
         */
        private set
    var bonusPoints = 0
        private set

    constructor(parcel: Parcel) : this() {
        value = parcel.readInt()
        currentExperience = parcel.readInt()
        maxExperience = parcel.readInt()
        userId = parcel.readInt()
        id = parcel.readInt()
        experienceChanged = parcel.readInt()
        bonusPoints = parcel.readInt()
    }

    /**
     * Updates this instance in place from the nested "level" object and returns it. A null from
     * getInt becomes 0. userId and id are not read here, so they keep whatever values they had
     * before.
     */
    fun fromJson(jsonObject: JsonObject): Level {
        val level = JsonUtils.getObject(jsonObject, "level")
        value = JsonUtils.getInt(level, "value") ?: 0
        currentExperience = JsonUtils.getInt(level, "current_experience") ?: 0
        maxExperience = JsonUtils.getInt(level, "max_experience") ?: 0
        experienceChanged = JsonUtils.getInt(level, "experience_changed") ?: 0
        bonusPoints = JsonUtils.getInt(level, "bonus_points") ?: 0
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeInt(currentExperience)
        parcel.writeInt(maxExperience)
        parcel.writeInt(userId)
        parcel.writeInt(id)
        parcel.writeInt(experienceChanged)
        parcel.writeInt(bonusPoints)
    }

    /**
     * Android uses CREATOR to rebuild Level instances from a Parcel, including when User reads its
     * level field.
     */
    companion object CREATOR : Parcelable.Creator<Level> {
        override fun createFromParcel(parcel: Parcel): Level {
            return Level(parcel)
        }

        override fun newArray(size: Int): Array<Level?> {
            return arrayOfNulls(size)
        }
    }
}
