/*
 * Holds one gift reward entry, created from a JSON object or restored from a Parcel, and carries
 * the countdown value of its section. An availableAfter of 0 marks it as ready, which
 * isAvailableNow reports and buttonLabel uses to drop the time-left part. writeToParcel and the
 * Parcel constructor share one fixed field order.
 */
package com.lansaren.android.model.payment_page.gift

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

/**
 * Item of a GiftSection payment model
 */
class GiftItem(
        private val name: String = "",
        val points: Int = 0,
        private val title: String = "",
        val description: String = "",
        private val actionName: String = "",
        private val availableAfter : Long = 0
) : Parcelable, LabeledItem {
    /**
     * The countdown is supplied by the enclosing section rather than read from JSON; null points
     * fall back to 0.
     */
    constructor(jsonObject: JsonObject, availableAfter : Long) : this(
            JsonUtils.getString(jsonObject, "name"),
            JsonUtils.getInt(jsonObject, "points")?.toInt() ?: 0,
            JsonUtils.getString(jsonObject, "title"),
            JsonUtils.getString(jsonObject, "description"),
            JsonUtils.getString(jsonObject, "action_name"),
            availableAfter
    )

    override val label: String get() {
        return title
    }

    fun isAvailableNow() : Boolean {
        return availableAfter == 0L
    }

    /**
     * The formatted label is always computed, then overwritten by actionName alone when
     * availableAfter is 0; with 0 the result is exactly actionName.
     */
    fun buttonLabel(context: Context): String {
        var buttonLabel: String =
            context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))

        if (availableAfter == 0L) {
            buttonLabel = actionName
        }
        return buttonLabel
    }

    /**
     * Reads in writeToParcel order: name, points, title, description, actionName, availableAfter.
     * The !! holds because those strings are non-null when written.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeInt(points)
        writeString(title)
        writeString(description)
        writeString(actionName)
        writeLong(availableAfter)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: ItemCreator = ItemCreator()
    }

    class ItemCreator : Parcelable.Creator<GiftItem> {
        override fun createFromParcel(source: Parcel): GiftItem = parseItem(source)
        override fun newArray(size: Int): Array<GiftItem?> = newItemArray(size)
        fun parseItem(source: Parcel): GiftItem = GiftItem(source)
        fun newItemArray(size: Int): Array<GiftItem?> = arrayOfNulls(size)
    }
}
