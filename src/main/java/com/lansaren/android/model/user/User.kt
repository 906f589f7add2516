/*
 * User holds a user's profile, points and referral data, plus an optional Level. It is Parcelable
 * so it can be put in Intents or Bundles. Both parcel methods handle the fields in one fixed
 * order, with level last as a nested Parcelable. Adding or reordering a field means editing both
 * the constructor and writeToParcel.
 */
package com.lansaren.android.model.user

import android.os.Parcel
import android.os.Parcelable

class User() : Parcelable {

    var firstName: String = ""
    var lastName: String = ""
    var avatarUrl: String = ""
    var email: String = ""
    var points: Int = 0
    var tradeUrl: String = ""
    var nextAccrual: Long = 0
    var level: Level? = null
    var referralCode: String = ""
    var leaderId: Int = 0
    var availablePoints: Int = 0
    var id: Int = 0

    /**
     * Reads the fields in the same order writeToParcel writes them. Level's class loader is passed
     * so the nested Level can be recreated. A null level written by writeParcelable comes back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        lastName = parcel.readString()
        avatarUrl = parcel.readString()
        email = parcel.readString()
        points = parcel.readInt()
        tradeUrl = parcel.readString()
        nextAccrual = parcel.readLong()
        referralCode = parcel.readString()
        leaderId = parcel.readInt()
        availablePoints = parcel.readInt()
        id = parcel.readInt()
        level = parcel.readParcelable(Level::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatarUrl)
        parcel.writeString(email)
        parcel.writeInt(points)
        parcel.writeString(tradeUrl)
        parcel.writeLong(nextAccrual)
        parcel.writeString(referralCode)
        parcel.writeInt(leaderId)
        parcel.writeInt(availablePoints)
        parcel.writeInt(id)
        // level may be null here; writeParcelable records that, and readParcelable then restores
        // null.
        parcel.writeParcelable(level, 1)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
