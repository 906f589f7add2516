/*
 * Holds one referral offer parsed from a JSON object, with its title serving as the label, and can
 * be passed between Android components as a Parcelable. Availability depends only on
 * availableAfter: 0 means available now, and any other value means the offer is still waiting. The
 * parcel constructor and writeToParcel must handle the six fields in the same order.
 */
package com.lansaren.android.model.payment_page.referral

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class ReferralItem(private val name: String = "",
                   val points: Int = 0,
                   private val title: String = "",
                   val description: String = "",
                   private val actionName: String = "",
                   private val availableAfter: Long = 0L)
    : Parcelable, LabeledItem {

    override val label get() = title

    val isAvailable: Boolean
        get() = availableAfter == 0L

    /**
     * Every item takes availableAfter from its enclosing section rather than from its own JSON,
     * and a missing "points" key becomes 0.
     */
    constructor(jsonObject: JsonObject, sectionAfter: Long): this(
            name = JsonUtils.getString(jsonObject, "name"),
            points = JsonUtils.getInt(jsonObject, "points") ?: 0,
            title = JsonUtils.getString(jsonObject, "title"),
            description = JsonUtils.getString(jsonObject, "description"),
            actionName = JsonUtils.getString(jsonObject,"action_name"),
            availableAfter = sectionAfter)

    /**
     * Builds the formatted text from actionName and the time left, then replaces it with
     * actionName alone when availableAfter is 0, so an available item shows a bare action name.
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

    constructor(source: Parcel) : this (
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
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

    companion object CREATOR : Parcelable.Creator<ReferralItem> {
        override fun createFromParcel(source: Parcel): ReferralItem = ReferralItem(source)
        override fun newArray(size: Int) = arrayOfNulls<ReferralItem>(size)
    }
}
