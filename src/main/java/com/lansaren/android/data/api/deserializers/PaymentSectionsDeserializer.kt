/*
 * Gson deserializer that reads the "sections" array of a payment page and flattens it into two
 * item lists on PaymentMethodsResponse. Each section's "type" is matched to a PaymentMethodType,
 * createSection builds the matching PaymentSection subclass, and addSection copies that section's
 * visibleItems into either the purchase list or the shared list. Sections of unknown type, and
 * sections whose isCollapsible is false, add nothing.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lansaren.android.data.api.response.PaymentMethodsResponse
import com.lansaren.android.model.payment_page.PaymentMethodType
import com.lansaren.android.model.payment_page.PaymentSection
import com.lansaren.android.model.payment_page.daily.DailySection
import com.lansaren.android.model.payment_page.gift.GiftSection
import com.lansaren.android.model.payment_page.info.InfoSection
import com.lansaren.android.model.payment_page.invite_users.InviteSection
import com.lansaren.android.model.payment_page.offerwall.OfferwallSection
import com.lansaren.android.model.payment_page.purchase.PurchaseSection
import com.lansaren.android.model.payment_page.referral.ReferralSection
import com.lansaren.android.model.payment_page.video.VideoSection
import com.lansaren.android.utils.JsonUtils
import java.lang.reflect.Type

class PaymentSectionsDeserializer : JsonDeserializer<PaymentMethodsResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): PaymentMethodsResponse {
        val response = PaymentMethodsResponse()
        // When getArray yields null for "sections", the let block is skipped and the response
        // comes back with both lists empty.
        JsonUtils.getArray(json.asJsonObject, "sections")?.let {
            it.map { it.asJsonObject }.forEach {
                val sectionTypeString = JsonUtils.getString(it, "type")
                // The match ignores case, so "gift_us" and "GIFT_US" both select GIFT_US. Any text
                // that matches no enum name maps to UNKNOWN.
                val sectionType = PaymentMethodType.values().firstOrNull {
                    it.name.equals(sectionTypeString, ignoreCase = true)
                } ?: PaymentMethodType.UNKNOWN

                val section = createSection(sectionType, it)
                section?.let {
                    // Only sections reporting isCollapsible as true reach the response; the others
                    // are built and then discarded.
                    if (it.isCollapsible) {
                        addSection(it, response)
                    }
                }
            }
        }
        return response
    }

    // Purchase items go to their own list, all other sections share one
    private fun addSection(section: PaymentSection, response: PaymentMethodsResponse) {
        // Items are appended, so sections contribute to each list in the order they appear in the
        // JSON.
        val container = section.visibleItems
        if (section is PurchaseSection) {
            response.purchaseMethods.addAll(container)
        } else {
            response.otherMethods.addAll(container)
        }
    }

    /**
     * Maps each known type to its section class. UNKNOWN and any type without a branch give null,
     * which deserialize skips.
     */
    private fun createSection(sectionType: PaymentMethodType, jsonObject: JsonObject): PaymentSection? {
        return when (sectionType) {
            PaymentMethodType.DAILY -> DailySection(jsonObject)
            PaymentMethodType.GIFT_US -> GiftSection(jsonObject)
            PaymentMethodType.INFO -> InfoSection(jsonObject)
            PaymentMethodType.INVITE_USERS -> InviteSection(jsonObject)
            PaymentMethodType.OFFERWALL -> OfferwallSection(jsonObject)
            PaymentMethodType.PURCHASE -> PurchaseSection(jsonObject)
            PaymentMethodType.REFERRAL -> ReferralSection(jsonObject)
            // VideoSection is created with no arguments and filled afterwards through
            // populateFromJson, unlike the other sections, which take the JSON in their
            // constructor.
            PaymentMethodType.VIDEO -> VideoSection().apply { populateFromJson(jsonObject) }
            else -> return null
        }
    }
}
