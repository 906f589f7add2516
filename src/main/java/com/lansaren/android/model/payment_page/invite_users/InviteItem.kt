/*
 * Holds one entry of the invite-users section, parsed from a JSON object with an availability
 * value supplied by its section, or restored from a Parcel. It follows InfoItem's pattern without
 * url and featured. label returns title, and getActionText yields the plain actionName when
 * availableAfter is 0 and the formatted waiting text otherwise.
 */
package com.lansaren.android.model.payment_page.invite_users

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class InviteItem(
    private val name: String = "",
    val points: Int = 0,
    private val title: String = "",
    val description: String = "",
    private val actionName: String = "",
    private val availableAfter: Long = 0L
) : Parcelable, LabeledItem {

    override val label get() = title

    fun getActionText(context: Context): String {
        val availableAfterText = ViewUtils.formatTimeLeft(context, availableAfter)
        val inactiveText = context.getString(R.string.format_button_action_name, actionName, availableAfterText)
        return if (isAvailableNow) actionName else inactiveText
    }

    val isAvailableNow get() = availableAfter == 0L

    /**
     * A null points value becomes 0, and availableAfter is passed in rather than read from the
     * item JSON.
     */
    constructor(jsonObject: JsonObject, availableAfter: Long): this(
        name = JsonUtils.getString(jsonObject, "name"),
        points = JsonUtils.getInt(jsonObject, "points") ?: 0,
        title = JsonUtils.getString(jsonObject, "title"),
        description = JsonUtils.getString(jsonObject, "description"),
        actionName = JsonUtils.getString(jsonObject, "action_name"),
        availableAfter = availableAfter
    )

    /**
     * Positional reads must follow writeToParcel's order: name, points, title, description,
     * actionName, availableAfter.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong()
    )

    /**
     * This is an expression body: with returns the Unit of the last write, which satisfies the
     * override.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(name)
        writeInt(points)
        writeString(title)
        writeString(description)
        writeString(actionName)
        writeLong(availableAfter)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InviteItem> {

        override fun createFromParcel(parcel: Parcel) = InviteItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<InviteItem>(size)
    }
}
