/*
 * Models an offerwall section of the payment page that owns a list of OfferwallItem and shows them
 * either as one grouped row or as separate rows. The JSON constructor reads the section fields
 * first. It then builds each item from the "items" array and hands each one the section's
 * availableAfter. Parceling writes the item list between the grouped byte and the strings, and the
 * Parcel constructor must read in that same order.
 */
package com.lansaren.android.model.payment_page.offerwall

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class OfferwallSection : Parcelable, PaymentSection {
    private val position: Int
    private val availableAfter: Long
    private val grouped: Boolean
    private val title: String
    val description: String
    private val actionName: String
    val points: Int
    /**
     * The getters below copy this list into fresh lists, so callers of the getters receive copies
     * and not this list.
     */
    private val items: MutableList<OfferwallItem>

    @JvmOverloads
    constructor(
            position: Int = 0,
            availableAfter: Long = 0,
            grouped: Boolean = false,
            title: String = "",
            description: String = "",
            actionName: String = "",
            points: Int = 0,
            items: MutableList<OfferwallItem> = ArrayList()
    ) {
        this.position = position
        this.availableAfter = availableAfter
        this.grouped = grouped
        this.title = title
        this.description = description
        this.actionName = actionName
        this.points = points
        this.items = items
    }

    constructor(jsonObject: JsonObject) {
        position = JsonUtils.getInt(jsonObject, "position") ?: 0
        // A missing value gives 0, which makes the section and all its items count as available.
        availableAfter = JsonUtils.getLong(jsonObject, "available_after") ?: 0
        grouped = JsonUtils.getBoolean(jsonObject, "grouped")
        title = JsonUtils.getString(jsonObject, "title")
        description = JsonUtils.getString(jsonObject, "description")
        actionName = JsonUtils.getString(jsonObject, "action_name")
        points = JsonUtils.getInt(jsonObject, "points") ?: 0
        items = ArrayList()
        // Without an "items" array the list stays empty and isCollapsible reports false.
        val itemsJsonArray = JsonUtils.getArray(jsonObject, "items")
        if (itemsJsonArray != null) {
            // Each element is cast with Gson's asJsonObject, which throws if the element is not a
            // JSON object.
            val jsonItems = itemsJsonArray.map { it.asJsonObject }
            for (jsonItem in jsonItems) {
                items.add(OfferwallItem(jsonItem, availableAfter))
            }
        }
    }

    constructor(parcel: Parcel) {
        position = parcel.readInt()
        availableAfter = parcel.readLong()
        // The flag is stored as one byte, 1 for true and 0 for false, matching how writeToParcel
        // writes it.
        grouped = parcel.readByte().toInt() != 0
        items = ArrayList()
        parcel.readTypedList(items, OfferwallItem.CREATOR)
        title = parcel.readString()
        description = parcel.readString()
        actionName = parcel.readString()
        points = parcel.readInt()
    }

    /**
     * Copies every item whatever grouped is. For a grouped section this is where the items appear,
     * since visibleItems then holds only the section itself.
     */
    override val extraItems: List<LabeledItem> get() {
        val extraItems: MutableList<LabeledItem> = ArrayList()
        extraItems.addAll(items)
        return extraItems
    }

    override val visibleItems: List<LabeledItem> get() {
        val visibleItems: MutableList<LabeledItem> = ArrayList()
        // When grouped, the section itself is the single visible row, labelled by its title. When
        // not grouped, each item is its own row, so three items give three rows and the section
        // title is not among them.
        if (grouped) {
            visibleItems.add(this)
        } else {
            visibleItems.addAll(items)
        }
        return visibleItems
    }

    override val isCollapsible: Boolean get() {
        return items.isNotEmpty()
    }

    override val label: String get() {
        return title
    }

    val isAvailable: Boolean
        get() = availableAfter == 0L

    fun getButtonText(context: Context): String {
        val buttonText = context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))
        return if (availableAfter == 0L) actionName else buttonText
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeLong(availableAfter)
        parcel.writeByte((if (grouped) 1 else 0).toByte())
        parcel.writeTypedList(items)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(actionName)
        parcel.writeInt(points)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferwallSection> {
        override fun createFromParcel(parcel: Parcel): OfferwallSection {
            return OfferwallSection(parcel)
        }

        override fun newArray(size: Int): Array<OfferwallSection?> {
            return arrayOfNulls(size)
        }
    }
}
