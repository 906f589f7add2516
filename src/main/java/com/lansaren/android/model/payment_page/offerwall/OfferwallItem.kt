/*
 * Holds one offerwall entry, built from defaults, from a JSON object plus an availability delay
 * passed in by its section, or from a Parcel. The JSON and Parcel paths fill the same seven
 * fields. writeToParcel must write them in the exact order the Parcel constructor reads them. Both
 * availability and the button text depend on whether availableAfter is zero.
 */
package com.lansaren.android.model.payment_page.offerwall

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.OfferwallItemType
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class OfferwallItem : Parcelable, LabeledItem {
    private val name: String
    val points: Int
    private val title: String
    val description: String
    private val actionName: String
    val offerwallType: OfferwallItemType
    /**
     * Zero means available now; any other value is passed to ViewUtils.formatTimeLeft for the
     * button text.
     */
    private val availableAfter: Long

    @JvmOverloads
    constructor(
            name: String = "",
            points: Int = 0,
            title: String = "",
            description: String = "",
            actionName: String = "",
            offerwallType: OfferwallItemType = OfferwallItemType.VELDAVEX,
            availableAfter: Long = 0
    ) {
        this.name = name
        this.points = points
        this.title = title
        this.description = description
        this.actionName = actionName
        this.offerwallType = offerwallType
        this.availableAfter = availableAfter
    }

    /**
     * availableAfter comes from the caller rather than from the JSON, so every item built by a
     * section shares that section's value.
     */
    constructor(
            jsonObject: JsonObject,
            availableAfter: Long
    ) {
        name = JsonUtils.getString(jsonObject, "name")
        points = JsonUtils.getInt(jsonObject, "points") ?: 0
        title = JsonUtils.getString(jsonObject, "title")
        description = JsonUtils.getString(jsonObject, "description")
        actionName = JsonUtils.getString(jsonObject, "action_name")
        // The type is chosen by matching the trimmed name against the enum constant names,
        // ignoring case, so " veldavex " yields VELDAVEX. A name with no match falls back to
        // FYBER, not to the VELDAVEX default that the other constructor uses.
        offerwallType = OfferwallItemType.values().firstOrNull { it.name.equals(name.trim(), ignoreCase = true) } ?: OfferwallItemType.FYBER
        this.availableAfter = availableAfter
    }

    constructor(source: Parcel) {
        name = source.readString()
        points = source.readInt()
        title = source.readString()
        description = source.readString()
        actionName = source.readString()
        // The type travels as its ordinal, so the enum constants must be in the same order when
        // the item is written and when it is read.
        offerwallType = OfferwallItemType.values()[source.readInt()]
        availableAfter = source.readLong()
    }

    override val label: String get() {
        return title
    }

    val isAvailable: Boolean
        get() = availableAfter == 0L

    fun getButtonText(context: Context): String {
        val buttonText = context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))
        // With availableAfter of 0 the plain action name is returned. Otherwise the action name is
        // combined with the formatted remaining time through the format string resource.
        return if (availableAfter == 0L) actionName else buttonText
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(points)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(actionName)
        parcel.writeInt(offerwallType.ordinal)
        parcel.writeLong(availableAfter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferwallItem> {
        override fun createFromParcel(parcel: Parcel): OfferwallItem {
            return OfferwallItem(parcel)
        }

        override fun newArray(size: Int): Array<OfferwallItem?> {
            return arrayOfNulls(size)
        }
    }
}
