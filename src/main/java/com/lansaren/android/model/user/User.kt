package com.lansaren.android.model.user

import android.os.Parcel
import android.os.Parcelable

class User() : Parcelable {

    var username: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var points: Int = 0
    var country: String = ""
    var createdAt: Long = 0
    var level: Level? = null
    var referralCode: String = ""
    var openedCases: Int = 0
    var spins: Int = 0
    var tier: Int = 0

    constructor(parcel: Parcel) : this() {
        username = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        email = parcel.readString()
        points = parcel.readInt()
        country = parcel.readString()
        createdAt = parcel.readLong()
        referralCode = parcel.readString()
        openedCases = parcel.readInt()
        spins = parcel.readInt()
        tier = parcel.readInt()
        level = parcel.readParcelable(Level::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeInt(points)
        parcel.writeString(country)
        parcel.writeLong(createdAt)
        parcel.writeString(referralCode)
        parcel.writeInt(openedCases)
        parcel.writeInt(spins)
        parcel.writeInt(tier)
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
