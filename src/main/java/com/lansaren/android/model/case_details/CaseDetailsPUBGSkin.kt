/*
 * Parcelable row model for one skin with only id, name and image URL; displayName and thumbnailUrl
 * forward to name and imageUrl.
 */
package com.lansaren.android.model.case_details

import android.os.Parcel
import android.os.Parcelable

class CaseDetailsPUBGSkin() : Parcelable, CaseDetailsSkin, CaseDetailsModel {

    override val displayName: String
        get() = name

    override val thumbnailUrl: String
        get() = imageUrl

    var id = 0
    var name = ""
    var imageUrl = ""

    /**
     * Reads id, name and imageUrl in exactly the order writeToParcel writes them, so a new field
     * must go in at the same position on both sides.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseDetailsPUBGSkin> {
        override fun createFromParcel(parcel: Parcel): CaseDetailsPUBGSkin {
            return CaseDetailsPUBGSkin(parcel)
        }

        override fun newArray(size: Int): Array<CaseDetailsPUBGSkin?> {
            return arrayOfNulls(size)
        }
    }
}
