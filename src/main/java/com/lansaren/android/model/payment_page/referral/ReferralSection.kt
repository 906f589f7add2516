/*
 * Models a referral section of the payment page: it is parsed from JSON along with its
 * ReferralItem list, exposed to the page through the PaymentSection properties, and parcelled
 * between Android components. The JSON constructor fills the scalar fields first and then parses
 * the items, so each item inherits the section's availableAfter. The grouped flag decides whether
 * the page sees one entry or the individual items, while extraItems lists every item either way.
 * The parcel constructor and writeToParcel share one field order, which must stay identical.
 */
package com.lansaren.android.model.payment_page.referral

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class ReferralSection(private var position: Int = 0,
                      private var availableAfter: Long = 0L,
                      private var grouped: Boolean = false,
                      override var label: String = "",
                      var description: String = "",
                      private var actionName: String = "",
                      var points: Int = 0,
                      private var items: MutableList<ReferralItem> = mutableListOf())
    : Parcelable, PaymentSection {

    // A grouped section is shown as a single entry instead of its items
    override val visibleItems: MutableList<LabeledItem> get() = mutableListOf<LabeledItem>().also {
        if (grouped) {
            it.add(this)
        } else {
            it.addAll(items)
        }
    }

    /**
     * A section with no items has nothing to expand, whatever grouped says.
     */
    override val isCollapsible get() = items.isNotEmpty()

    /**
     * Returns a new list on each access, so callers can change it without touching items.
     */
    override val extraItems: MutableList<LabeledItem> get() = mutableListOf<LabeledItem>().also {
        it.addAll(items)
    }

    val isAvailable: Boolean
        get() = availableAfter == 0L

    constructor(jsonObject: JsonObject): this(
            position = JsonUtils.getInt(jsonObject, "position") ?: 0,
            availableAfter = JsonUtils.getLong(jsonObject, "available_after") ?: 0,
            grouped = JsonUtils.getBoolean(jsonObject, "grouped"),
            label = JsonUtils.getString(jsonObject, "title"),
            description = JsonUtils.getString(jsonObject, "description"),
            actionName = JsonUtils.getString(jsonObject, "action_name"),
            points = JsonUtils.getInt(jsonObject, "points") ?: 0
    ) {
        // Runs after the primary constructor, so availableAfter already holds the parsed value; a
        // missing array leaves items empty, and each array element must be a JSON object or
        // asJsonObject throws.
        JsonUtils.getArray(jsonObject,"items")?.let {
            it
                    .map { it.asJsonObject }
                    .forEach { jsonItem ->
                        items.add(ReferralItem(jsonItem, availableAfter))
                    }
        }
    }

    /**
     * A non-zero availableAfter such as 3600 yields format_button_action_name filled with
     * actionName and formatTimeLeft(context, 3600); 0 yields actionName alone.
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

    /**
     * Starts from default values, including an empty items list that readTypedList fills; the
     * reads follow writeToParcel's order, and grouped is stored as a single byte.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        availableAfter = parcel.readLong()
        grouped = parcel.readByte() != 0.toByte()
        parcel.readTypedList(items, ReferralItem.CREATOR)
        label = parcel.readString()
        description = parcel.readString()
        actionName = parcel.readString()
        points = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeLong(availableAfter)
        parcel.writeByte(if (grouped) 1 else 0)
        parcel.writeTypedList(items)
        parcel.writeString(label)
        parcel.writeString(description)
        parcel.writeString(actionName)
        parcel.writeInt(points)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferralSection> {
        override fun createFromParcel(parcel: Parcel): ReferralSection {
            return ReferralSection(parcel)
        }

        override fun newArray(size: Int): Array<ReferralSection?> {
            return arrayOfNulls(size)
        }
    }
}
