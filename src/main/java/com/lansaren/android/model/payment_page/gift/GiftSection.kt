/*
 * Models a gift payment section read from JSON, owning GiftItem entries parsed from its items
 * array and exposing them through the PaymentSection properties. A grouped section shows itself as
 * one entry labelled by its first item, while an ungrouped one shows every item. Its
 * availableAfter is copied into each item during parsing and also decides the section's own
 * readiness and button text. The Parcel constructor mirrors writeToParcel field for field, nesting
 * the items through GiftItem.CREATOR.
 */
package com.lansaren.android.model.payment_page.gift

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

/**
 * Gift payment section holding its GiftItem entries
 */
class GiftSection(
        private val position: Int = 0,
        private val availableAfter: Long = 0,
        private val grouped: Boolean = false,
        private val title: String = "",
        private val description: String ="",
        private val actionName : String = "",
        private val points : Int = 0,
        private val items : MutableList<GiftItem> = mutableListOf()
) : Parcelable, PaymentSection {
    /**
     * The JSON constructor leaves items at its empty default; the body then appends one GiftItem
     * per array element, each given the section's availableAfter.
     */
    constructor(jsonObject: JsonObject) : this(
            JsonUtils.getInt(jsonObject, "position")?.toInt() ?: 0,
            JsonUtils.getLong(jsonObject, "available_after")?.toLong() ?: 0,
            JsonUtils.getBoolean(jsonObject, "grouped"),
            JsonUtils.getString(jsonObject, "title"),
            JsonUtils.getString(jsonObject, "description"),
            JsonUtils.getString(jsonObject, "action_name"),
            JsonUtils.getInt(jsonObject, "points")?.toInt() ?: 0
    ) {
        val jsonItems = JsonUtils.getArray(jsonObject, "items")
        if (jsonItems != null) {
            // An element that is not a JSON object makes asJsonObject throw, and a null array
            // skips parsing entirely.
            jsonItems.map {
                it.asJsonObject
            }.forEach {
                items.add(GiftItem(it, availableAfter))
            }
        }
    }

    // Values of the first item
    fun getFirstDescription() : String = items.firstOrNull()?.description ?: ""
    fun getFirstPoints() : Int = items.firstOrNull()?.points ?: 0

    /**
     * Taken from the first item's title, so a section with no items gets an empty label.
     */
    override val label: String get() {
        return items.firstOrNull()?.label ?: ""
    }

    override val visibleItems: List<LabeledItem> get() {
        val visibleItems = mutableListOf<LabeledItem>()
        if (grouped) {
            visibleItems.add(this)
        } else {
            visibleItems.addAll(items)
        }
        return visibleItems
    }

    override val extraItems: List<LabeledItem> get() {
        val extraItems = mutableListOf<LabeledItem>()
        extraItems.addAll(items)
        return extraItems
    }

    /**
     * True only when at least one item exists, so a section with an empty items array is not
     * collapsible.
     */
    override val isCollapsible: Boolean get() {
        return !items.isEmpty()
    }

    fun isAvailableNow() : Boolean {
        return availableAfter == 0L
    }

    fun buttonLabel(context: Context): String {
        var buttonName: String =
                context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))

        if (availableAfter == 0L) {
            buttonName = actionName
        }

        return buttonName
    }

    /**
     * Call-site order of these named arguments is the read order: int, long, byte, typed list,
     * three strings, int, exactly as writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            position = source.readInt(),
            availableAfter = source.readLong(),
            grouped = source.readByte() != 0.toByte(),
            items = mutableListOf<GiftItem>().apply {
                source.readTypedList(this, GiftItem.CREATOR)
            },
            title = source.readString()!!,
            description = source.readString()!!,
            actionName = source.readString()!!,
            points = source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(position)
        writeLong(availableAfter)
        writeByte(if (grouped) 1.toByte() else 0.toByte())
        writeTypedList(items)
        writeString(title)
        writeString(description)
        writeString(actionName)
        writeInt(points)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: SectionCreator = SectionCreator()
    }

    class SectionCreator : Parcelable.Creator<GiftSection> {
        override fun createFromParcel(source: Parcel): GiftSection = parseSection(source)
        override fun newArray(size: Int): Array<GiftSection?> = newSectionArray(size)
        fun parseSection(source: Parcel): GiftSection = GiftSection(source)
        fun newSectionArray(size: Int): Array<GiftSection?> = arrayOfNulls(size)
    }
}
