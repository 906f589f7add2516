/*
 * Holds one entry of the payment page's info section. It is built either from a JSON object plus
 * an availability value supplied by its section, or from a Parcel, and writeToParcel flattens it
 * back. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the
 * two must change together. label exposes title to LabeledItem lists, and getActionText turns
 * actionName and availableAfter into button text.
 */
package com.lansaren.android.model.payment_page.info

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class InfoItem(
    val name: String = "",
    val points: Int = 0,
    private val title: String = "",
    val description: String = "",
    private val actionName: String = "",
    private val availableAfter: Long = 0L,
    val url: String = "",
    private val featured: Boolean = false
) : Parcelable, LabeledItem {

    override val label get() = title

    /**
     * Only zero means available now; any other value, positive or negative, counts as waiting.
     */
    val isAvailableNow get() = availableAfter == 0L

    /**
     * Both texts are built on every call. With availableAfter 0 the plain actionName is returned;
     * otherwise the result is format_button_action_name filled with actionName and the time-left
     * text from ViewUtils.
     */
    fun getActionText(context: Context): String {
        val availableAfterText = ViewUtils.formatTimeLeft(context, availableAfter)
        val inactiveText = context.getString(R.string.format_button_action_name, actionName, availableAfterText)
        return if (isAvailableNow) actionName else inactiveText
    }

    /**
     * availableAfter comes from the enclosing section, not from the item JSON, and a null points
     * value falls back to 0.
     */
    constructor(jsonObject: JsonObject, availableAfter: Long): this(
        name = JsonUtils.getString(jsonObject, "name"),
        points = JsonUtils.getInt(jsonObject, "points") ?: 0,
        title = JsonUtils.getString(jsonObject, "title"),
        description =  JsonUtils.getString(jsonObject, "description"),
        actionName =  JsonUtils.getString(jsonObject, "action_name"),
        availableAfter = availableAfter,
        url = JsonUtils.getString(jsonObject, "url"),
        featured =  JsonUtils.getBoolean(jsonObject, "featured")
    )

    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeInt(points)
            writeString(title)
            writeString(description)
            writeString(actionName)
            writeLong(availableAfter)
            writeString(url)
            // featured travels as a single byte, 1 or 0, and the Parcel constructor maps any
            // nonzero byte back to true.
            writeByte(if (featured) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InfoItem> {

        override fun createFromParcel(parcel: Parcel) = InfoItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<InfoItem>(size)
    }
}
