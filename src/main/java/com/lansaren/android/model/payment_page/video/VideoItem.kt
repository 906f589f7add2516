/*
 * Holds one video offer of the payment page: it is created empty, filled from a JSON object by
 * populateFromJson, and can be parcelled between Android components. Its VideoItemType comes from
 * the JSON name. Its availability comes from availableAfter, which populateFromJson leaves at the
 * value given to the constructor.
 */
package com.lansaren.android.model.payment_page.video

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class VideoItem(private var name: String = "",
                var points: Int = 1,
                private var title: String = "",
                var description: String = "",
                private var actionName: String = "",
                var type: VideoItemType = VideoItemType.VUNGLE,
                private var availableAfter: Long = 0L)
    : Parcelable, LabeledItem {

    /**
     * Call this after construction to load JSON data; a missing "points" key becomes 0 here,
     * although the constructor default is 1.
     */
    fun populateFromJson(jsonObject: JsonObject) {
        name = JsonUtils.getString(jsonObject, "name")
        points = JsonUtils.getInt(jsonObject, "points") ?: 0
        title = JsonUtils.getString(jsonObject, "title")
        description = JsonUtils.getString(jsonObject, "description")
        actionName = JsonUtils.getString(jsonObject,"action_name")

        // The video type is derived from the item's name; unknown names fall back to Vungle
        val videoItemTypeString = JsonUtils.getString(jsonObject, "name")
        // Matching ignores case, so "vungle" and "Vungle" both select VUNGLE, and the first
        // matching constant in declaration order wins.
        type = VideoItemType.values().find { videoItem ->
            videoItem.name.equals(videoItemTypeString, ignoreCase = true)
        } ?: VideoItemType.VUNGLE
    }

    override val label get() = title

    val isAvailable: Boolean
        get() = availableAfter == 0L

    /**
     * An available item (availableAfter 0) shows only actionName; otherwise the text also carries
     * the time left from ViewUtils.formatTimeLeft.
     */
    fun formatActionText(context: Context): String {
        var actionText = context.getString(R.string.format_button_action_name,
                actionName,
                ViewUtils.formatTimeLeft(context, availableAfter))
        if (availableAfter == 0L) {
            actionText = actionName
        }

        return actionText
    }

    constructor(source: Parcel) : this () {
        name = source.readString()
        points = source.readInt()
        title = source.readString()
        description = source.readString()
        actionName = source.readString()
        availableAfter = source.readLong()
        // The type travels as its ordinal, so VideoItemType must keep the same constant order on
        // the writing and reading sides; an ordinal out of range throws.
        type = VideoItemType.values()[source.readInt()]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(points)
        writeString(title)
        writeString(description)
        writeString(actionName)
        writeLong(availableAfter)
        writeInt(type.ordinal)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(source: Parcel): VideoItem = VideoItem(source)
        override fun newArray(size: Int) = arrayOfNulls<VideoItem>(size)
    }
}
