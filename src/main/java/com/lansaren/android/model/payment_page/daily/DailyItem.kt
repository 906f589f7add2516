/*
 * Holds one daily reward entry. It is built from a JSON object or restored from a Parcel, and it
 * carries the countdown value of its section. A zero availableAfter means the entry can be acted
 * on now, and both isAvailableNow and buttonLabel branch on that. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.lansaren.android.model.payment_page.daily

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

/**
 * Item of a DailySection payment model
 */
class DailyItem(
        private val name: String = "",
        val points: Int = 0,
        private val title: String = "",
        val description: String = "",
        private val actionName: String = "",
        private val availableAfter : Long = 0
) : Parcelable, LabeledItem {
    /**
     * availableAfter comes from the caller, not from the JSON, so every item shares its section's
     * countdown; a null points value becomes 0.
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
     * Builds the action-plus-time-left text first, then replaces it with the bare actionName when
     * availableAfter is 0. For example, 0 gives just actionName, while any other value keeps the
     * formatted text.
     */
    fun buttonLabel(context: Context): String {
        var buttonName: String =
            context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))

        if (availableAfter == 0L) {
            buttonName = actionName
        }
        return buttonName
    }

    /**
     * Every field is a non-null String or a primitive, so writeToParcel never writes a null string
     * and the !! reads hold for parcels it produced.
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

    class ItemCreator : Parcelable.Creator<DailyItem> {
        override fun createFromParcel(source: Parcel): DailyItem = parseItem(source)
        override fun newArray(size: Int): Array<DailyItem?> = newItemArray(size)
        fun parseItem(source: Parcel): DailyItem = DailyItem(source)
        fun newItemArray(size: Int): Array<DailyItem?> = arrayOfNulls(size)
    }
}
