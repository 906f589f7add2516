/*
 * Holds one skin's fields as a case-details row and carries them across Android Parcels;
 * displayName and thumbnailUrl simply forward name and imageUrl. The parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.lansaren.android.model.case_details

import android.os.Parcel
import android.os.Parcelable

class CaseDetailsCSGOSkin() : Parcelable, CaseDetailsSkin, CaseDetailsModel {

    override val displayName: String
        get() = name

    override val thumbnailUrl: String
        get() = imageUrl

    var id = 0
    var name = ""
    var slot = ""
    var quality = SkinQualityType.DEFAULT
    var exterior: String? = null
    var imageUrl = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        slot = parcel.readString()
        // Quality travels as its ordinal: COVERT is written as 5 and read back as values()[5], so
        // reordering SkinQualityType changes decoding, and an out-of-range value throws.
        quality = SkinQualityType.values()[parcel.readInt()]
        exterior = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(slot)
        parcel.writeInt(quality.ordinal)
        parcel.writeString(exterior)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseDetailsCSGOSkin> {
        override fun createFromParcel(parcel: Parcel): CaseDetailsCSGOSkin {
            return CaseDetailsCSGOSkin(parcel)
        }

        override fun newArray(size: Int): Array<CaseDetailsCSGOSkin?> {
            return arrayOfNulls(size)
        }
    }
}
