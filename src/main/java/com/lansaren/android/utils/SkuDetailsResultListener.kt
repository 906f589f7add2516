/*
 * Turns the billing library's SKU details response into exactly one call on
 * PurchaseHelper.SkuDetailsCallback.
 */
package com.lansaren.android.utils

import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.crashlytics.android.Crashlytics

/**
 * Passes the SKU details query result to the callback; an empty list counts as a failure.
 */
internal class SkuDetailsResultListener(private val callback: PurchaseHelper.SkuDetailsCallback) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(responseCode: Int, skuDetailsInfoList: List<SkuDetails>?) {
        when {
            // This check must come before the plain OK branch. With OK, the list is asserted
            // non-null, so a null list throws instead of reaching the callback. Non-OK codes fail
            // without logging.
            responseCode == BillingResponse.OK && skuDetailsInfoList!!.isEmpty() -> {
                Crashlytics.logException(Exception("SKU list is empty"))
                callback.onSkuDetailsFailed()
            }
        responseCode == BillingResponse.OK -> callback.onSkuDetailsLoaded(skuDetailsInfoList!!)
        else -> callback.onSkuDetailsFailed()
        }
    }
}
