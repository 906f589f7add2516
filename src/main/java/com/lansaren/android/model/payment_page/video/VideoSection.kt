/*
 * Models a video section of the payment page: it starts empty, populateFromJson fills its fields
 * and builds its VideoItem list, and the PaymentSection properties expose it to the page. Each
 * item is created with the section's availableAfter before its own JSON is applied, so the items
 * share the section's availability. getItemTypes reports the video types the section contains. The
 * parcel constructor and writeToParcel share one field order, which must stay identical.
 */
package com.lansaren.android.model.payment_page.video

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class VideoSection (private var position: Int = 0,
                    private var availableAfter: Long = 0L,
                    private var grouped: Boolean = false,
                    private var title: String = "",
                    var description: String = "",
                    private var actionName: String = "",
                    var points: Int = 0,
                    private var items: MutableList<VideoItem> = mutableListOf())
    : Parcelable, PaymentSection {

    /**
     * Unlike the referral section, a missing "points" key defaults to 1 here. Items are appended
     * rather than replaced, so a second call adds the array's items again.
     */
    fun populateFromJson(jsonObject: JsonObject) {
        position = JsonUtils.getInt(jsonObject, "position") ?: 0
        availableAfter = JsonUtils.getLong(jsonObject, "available_after") ?: 0
        grouped = JsonUtils.getBoolean(jsonObject, "grouped")
        title = JsonUtils.getString(jsonObject, "title")
        description = JsonUtils.getString(jsonObject, "description")
        actionName = JsonUtils.getString(jsonObject, "action_name")
        points = JsonUtils.getInt(jsonObject, "points") ?: 1

        // availableAfter is assigned above before this loop runs, so the items receive the parsed
        // value, not the earlier one.
        JsonUtils.getArray(jsonObject,"items")?.let {
            it
                    .map { it.asJsonObject }
                    .forEach { jsonItem ->
                        VideoItem(availableAfter = availableAfter).let {
                            it.populateFromJson(jsonItem)
                            items.add(it)
                        }
                    }
        }
    }

    /**
     * Returns one type per item in item order, with duplicates included; an empty section gives an
     * empty list.
     */
    fun getItemTypes(): ArrayList<VideoItemType> {
        return ArrayList(items.map { it.type })
    }

    // A grouped section is shown as a single entry instead of its items
    override val visibleItems: MutableList<LabeledItem> get() = mutableListOf<LabeledItem>().also {
        if (grouped) {
            it.add(this)
        } else {
            it.addAll(items)
        }
    }

    /**
     * True whenever there are items, even when grouped hides them from visibleItems.
     */
    override val isCollapsible get() = items.isNotEmpty()

    override val label get() = title

    /**
     * Always lists every item, whatever grouped says, as a new list on each access.
     */
    override val extraItems: MutableList<LabeledItem> get() = mutableListOf<LabeledItem>().also {
        it.addAll(items)
    }

    /**
     * Uses the same availability rule as the items: 0 means available now.
     */
    fun getIsAvailable(): Boolean {
        return availableAfter == 0L
    }

    fun formatActionText(context: Context): String {
        var actionText = context.getString(R.string.format_button_action_name,
                actionName, ViewUtils.formatTimeLeft(context, availableAfter))
        if (availableAfter == 0L) {
            actionText = actionName
        }

        return actionText
    }

    /**
     * Reads in writeToParcel's order, with items in the position after grouped; each element is
     * rebuilt through VideoItem.CREATOR.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        availableAfter = parcel.readLong()
        grouped = parcel.readByte() != 0.toByte()
        parcel.readTypedList(items, VideoItem.CREATOR)
        title = parcel.readString()
        description = parcel.readString()
        actionName = parcel.readString()
        points = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeLong(availableAfter)
        parcel.writeByte(if (grouped) 1 else 0)
        parcel.writeTypedList(items)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(actionName)
        parcel.writeInt(points)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSection> {
        override fun createFromParcel(parcel: Parcel): VideoSection {
            return VideoSection(parcel)
        }

        override fun newArray(size: Int): Array<VideoSection?> {
            return arrayOfNulls(size)
        }
    }
}
