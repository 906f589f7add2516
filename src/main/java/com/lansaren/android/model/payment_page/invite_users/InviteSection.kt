/*
 * Models the invite-users section of the payment page as section settings plus a list of
 * InviteItem entries, built from JSON or a Parcel the same way InfoSection is. Unlike InfoSection,
 * grouped defaults to true, and label, description and points are the section's own fields rather
 * than the first item's. visibleItems shows the section as one row when grouped and each item
 * otherwise, while extraItems always lists all items.
 */
package com.lansaren.android.model.payment_page.invite_users

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class InviteSection(
    private val position: Int = 0,
    private val availableAfter: Long = 0L,
    private val grouped: Boolean = true,
    private val title: String = "",
    val description: String = "",
    private val actionName: String = "",
    val points: Int = 0,
    private val items: MutableList<InviteItem> = mutableListOf()
) : Parcelable, PaymentSection {

    /**
     * A new list is built per access. For example, grouped true with five items gives one row
     * holding this section.
     */
    override val visibleItems get() = mutableListOf<LabeledItem>().also {
        if (grouped) {
            it.add(this)
        } else {
            it.addAll(items)
        }
    }
    override val extraItems get() = mutableListOf<LabeledItem>().also {
        it.addAll(items)

    }
    /**
     * An empty items list makes the section non-collapsible even when grouped.
     */
    override val isCollapsible get() = items.isNotEmpty()
    override val label get() = title

    val isAvailableNow get() = availableAfter == 0L

    /**
     * Uses the section's own availableAfter, which the JSON constructor also copies into each
     * item, so the section and its parsed items agree on availability.
     */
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
        description = JsonUtils.getString(jsonObject, "description"),
        actionName = JsonUtils.getString(jsonObject, "action_name"),
        points = JsonUtils.getInt(jsonObject, "points") ?: 0
    ) {
        // A null array leaves items empty, and asJsonObject throws on any element that is not a
        // JSON object.
        val itemsJsonArray = JsonUtils.getArray(jsonObject, "items")
        itemsJsonArray?.map { it.asJsonObject }?.forEach {
            items.add(InviteItem(it, availableAfter))
        }
    }

    /**
     * Named arguments run in written order, so items is read fourth, matching writeToParcel; both
     * sides must be reordered together.
     */
    constructor(parcel: Parcel) : this(
        position = parcel.readInt(),
        availableAfter = parcel.readLong(),
        grouped = parcel.readByte() != 0.toByte(),
        items = mutableListOf<InviteItem>().also { parcel.readTypedList(it, InviteItem.CREATOR) },
        title = parcel.readString(),
        description = parcel.readString(),
        actionName = parcel.readString(),
        points = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(position)
        writeLong(availableAfter)
        writeByte(if (grouped) 1 else 0)
        writeTypedList(items)
        writeString(title)
        writeString(description)
        writeString(actionName)
        writeInt(points)
    }
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InviteSection> {

        override fun createFromParcel(parcel: Parcel) = InviteSection(parcel)

        override fun newArray(size: Int) = arrayOfNulls<InviteSection>(size)
    }
}
