/*
 * Represents one purchasable product row, built from defaults, from a JSON object with an
 * availability delay supplied by its section, or from a Parcel. The price starts as a placeholder
 * and is the only mutable field, so it can be set after construction. Parceling carries nine of
 * the eleven fields, and position and imageUrl come back as 0 and an empty string.
 */
package com.lansaren.android.model.payment_page.purchase

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.utils.JsonUtils
import com.lansaren.android.utils.ViewUtils

class PurchaseItem : Parcelable, LabeledItem {
    private val name: String
    val points: Int
    private val position: Int
    private val title: String
    val description: String
    private val actionName: String
    private val discountInfo: String
    /**
     * Declared var so a real price string can replace the "X" placeholder after the item is built.
     * It is written to and read from the Parcel, so a price that has been set survives a round
     * trip.
     */
    var price: String
    val sku: String
    private val imageUrl: String
    /**
     * Supplied by the section; zero means available now.
     */
    private val availableAfter: Long

    @JvmOverloads
    constructor(
            name: String = "",
            points: Int = 0,
            position: Int = 0,
            title: String = "",
            description: String = "",
            actionName: String = "",
            discountInfo: String = "",
            price: String = "X",
            sku: String = "",
            imageUrl: String = "",
            availableAfter: Long = 0
    ) {
        this.name = name
        this.points = points
        this.position = position
        this.title = title
        this.description = description
        this.actionName = actionName
        this.discountInfo = discountInfo
        this.price = price
        this.sku = sku
        this.imageUrl = imageUrl
        this.availableAfter = availableAfter
    }

    constructor(
            jsonObject: JsonObject,
            availableAfter: Long
    ) {
        name = JsonUtils.getString(jsonObject, "name")
        // A missing "points" or "position" value gives 0.
        points = JsonUtils.getInt(jsonObject, "points") ?: 0
        position = JsonUtils.getInt(jsonObject, "position") ?: 0
        title = JsonUtils.getString(jsonObject, "title")
        description = JsonUtils.getString(jsonObject, "description")
        actionName = JsonUtils.getString(jsonObject, "action_name")
        discountInfo = JsonUtils.getString(jsonObject, "discount_info")
        price = "X"   // placeholder until the price is set
        sku = JsonUtils.getString(jsonObject, "sku")
        val imageJSONObject = JsonUtils.getObject(jsonObject, "image")
        // Only image.thumb_x2_url is used. With no "image" object, or a null result from the
        // lookup, the URL is empty.
        imageUrl = if (imageJSONObject == null) "" else JsonUtils.getString(imageJSONObject, "thumb_x2_url") ?: ""
        this.availableAfter = availableAfter
    }

    constructor(source: Parcel) {
        name = source.readString()
        points = source.readInt()
        position = 0   // not parcelable
        title = source.readString()
        description = source.readString()
        actionName = source.readString()
        // availableAfter is read right after actionName and before discountInfo, matching
        // writeToParcel. The read order here must follow the write order exactly, not the order
        // the fields are declared in.
        availableAfter = source.readLong()
        discountInfo = source.readString()
        price = source.readString()
        sku = source.readString()
        imageUrl = "" // not parcelable
    }

    override val label: String get() {
        return title
    }

    val isAvailable: Boolean
        get() = availableAfter == 0L

    fun getButtonText(context: Context): String {
        val buttonText = context.getString(R.string.format_button_action_name, actionName, ViewUtils.formatTimeLeft(context, availableAfter))
        // Follows the same rule as the other payment rows: 0 returns just the action name, and any
        // other value appends the time left through the format resource.
        return if (availableAfter == 0L) actionName else buttonText
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(points)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(actionName)
        parcel.writeLong(availableAfter)
        parcel.writeString(discountInfo)
        parcel.writeString(price)
        parcel.writeString(sku)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseItem> {
        override fun createFromParcel(parcel: Parcel): PurchaseItem {
            return PurchaseItem(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseItem?> {
            return arrayOfNulls(size)
        }
    }
}
