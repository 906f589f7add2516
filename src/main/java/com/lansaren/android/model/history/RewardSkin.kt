/*
 * Describes a skin reward in the history with its status, colour, time, name and image, and passes
 * it between Android components as a Parcelable. The Parcel constructor must read the seven fields
 * in the same order that writeToParcel writes them, and the status travels as its enum ordinal.
 */
package com.lansaren.android.model.history

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import com.lansaren.android.R
import com.lansaren.android.model.case_list.CaseHistoryStatusType

class RewardSkin(var skinId: Int = 0,
                 var statusMessage: String? = null,
                 var status: CaseHistoryStatusType = CaseHistoryStatusType.DEFAULT,
                 var statusColor: String = "",
                 var timestamp: Long = 0,
                 var name: String = "",
                 var imageUrl: String = "")
    : Parcelable, DateFormatting {

    /**
     * Reads the fields in writeToParcel order, because any mismatch would shift values into the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            CaseHistoryStatusType.values()[source.readInt()],
            source.readString(),
            source.readLong(),
            source.readString(),
            source.readString()
    )

    fun getStatusBackground(context: Context): Drawable {
        // A non-empty statusColor must be a string that Color.parseColor accepts, because it
        // throws otherwise.
        val bg = ContextCompat.getDrawable(context, R.drawable.bg_participant_level)
        // A status without a colour keeps the plain background
        if (statusColor.isNotEmpty()) bg.colorFilter = PorterDuffColorFilter(Color.parseColor(statusColor), PorterDuff.Mode.SRC_IN)
        return bg
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(skinId)
        dest.writeString(statusMessage)
        // Reordering CaseHistoryStatusType changes which status an ordinal is read back as; for
        // example, ordinal 3 is SENT.
        dest.writeInt(status.ordinal)
        dest.writeString(statusColor)
        dest.writeLong(timestamp)
        dest.writeString(name)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Android can find the creator when it rebuilds a RewardSkin from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RewardSkin> {
        override fun createFromParcel(source: Parcel): RewardSkin = RewardSkin(source)
        override fun newArray(size: Int): Array<RewardSkin?> = arrayOfNulls(size)
    }
}
