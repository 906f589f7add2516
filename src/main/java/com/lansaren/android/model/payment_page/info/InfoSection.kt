/*
 * Models an info section of the payment page as a list of InfoItem entries plus section-wide
 * settings, created from a JSON object or restored from a Parcel. The JSON constructor first fills
 * the primary fields, then appends one InfoItem per element of the items array and hands each the
 * section's availableAfter. visibleItems and extraItems expose either the section as a single row
 * or its items, depending on grouped. label, description and points come from the first item, not
 * from the section's own title, description or points fields.
 */
package com.lansaren.android.model.payment_page.info

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class InfoSection(
    private val position: Int = 0,
    private val availableAfter: Long = 0L,
    private val grouped: Boolean = false,
    private val title: String = "",
    private val sectionDescription: String = "",
    private val actionName: String = "",
    private val sectionPoints: Int = 0,
    private val items: MutableList<InfoItem> = mutableListOf()
) : Parcelable, PaymentSection {

    /**
     * A new list is built on each access. When grouped, it holds one element, the section itself;
     * otherwise it holds every item in order, so three items with grouped false give three rows.
     */
    override val visibleItems get() = mutableListOf<LabeledItem>().also {
        if (grouped) {
            it.add(this)
        } else {
            it.addAll(items)
        }
    }
    /**
     * Always every item, independent of grouped.
     */
    override val extraItems get() = mutableListOf<LabeledItem>().also {
        it.addAll(items)
    }
    /**
     * An empty items list makes the section non-collapsible whatever grouped is.
     */
    override val isCollapsible get() = items.isNotEmpty()
    /**
     * With no items, these three fall back to an empty string and 0.
     */
    override val label get() = items.firstOrNull()?.label ?: ""
    val description: String get() = items.firstOrNull()?.description ?: ""
    val points: Int get() = items.firstOrNull()?.points ?: 0

    val isAvailableNow get() = availableAfter == 0L

    fun getActionText(context: Context): String {
        val availableAfterText = ViewUtils.formatTimeLeft(context, availableAfter)
        val inactiveText = context.getString(R.string.format_button_action_name, actionName, availableAfterText)
        return if (isAvailableNow) actionName else inactiveText
    }

    constructor(jsonObject: JsonObject) : this(
        position = JsonUtils.getInt(jsonObject, "position") ?: 0,
        availableAfter = JsonUtils.getLong(jsonObject, "available_after") ?: 0L,
        grouped = JsonUtils.getBoolean(jsonObject, "grouped"),
        title = JsonUtils.getString(jsonObject, "title"),
        sectionDescription = JsonUtils.getString(jsonObject, "description"),
        actionName = JsonUtils.getString(jsonObject, "action_name"),
        sectionPoints = JsonUtils.getInt(jsonObject, "points") ?: 0
    ) {
        // A null array leaves items empty. Any element that is not a JSON object makes
        // asJsonObject throw, which fails the whole constructor.
        val itemsJsonArray = JsonUtils.getArray(jsonObject, "items")
        itemsJsonArray?.map { it.asJsonObject }?.forEach {
            items.add(InfoItem(it, availableAfter))
        }
    }

    /**
     * Kotlin evaluates named arguments in the order written, so items is read fourth, matching
     * writeToParcel. Moving a line here without moving its partner there shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        position = parcel.readInt(),
        availableAfter = parcel.readLong(),
        grouped = parcel.readByte() != 0.toByte(),
        items = mutableListOf<InfoItem>().also { parcel.readTypedList(it, InfoItem.CREATOR) },
        title = parcel.readString(),
        sectionDescription = parcel.readString(),
        actionName = parcel.readString(),
        sectionPoints = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(position)
            writeLong(availableAfter)
            writeByte(if (grouped) 1 else 0)
            writeTypedList(items)
            writeString(title)
            writeString(sectionDescription)
            writeString(actionName)
            writeInt(sectionPoints)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InfoSection> {

        override fun createFromParcel(parcel: Parcel) = InfoSection(parcel)

        override fun newArray(size: Int) = arrayOfNulls<InfoSection>(size)
    }
}
