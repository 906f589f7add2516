/*
 * Wraps a Play Billing client for in-app products, bound to one Activity. startConnection must run
 * first: it builds the client and starts setup, whose outcome reaches PurchaseListener as
 * SETUP_SUCCEEDED or SETUP_FAILED. Until then billingClient is null, so the query, flow and
 * consume calls do nothing. Purchases found by queryPurchases and purchases completed through the
 * billing flow both arrive at PurchaseListener.onPurchasesUpdated. SKU lookups report to the
 * caller's callback through SkuDetailsResultListener, and consumption results go to
 * ConsumeListener.
 */
package com.lansaren.android.utils

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.logging.Logger

class PurchaseHelper(
    private val activity: Activity,
    val listener: PurchaseListener?
) {
    /**
     * Stays null until startConnection runs; each call to startConnection replaces it with a new
     * client.
     */
    private var billingClient: BillingClient? = null

    fun startConnection() {
        billingClient = BillingClient.newBuilder(activity.baseContext)
                .setListener(purchaseUpdateListener)
                .build()

        billingClient?.let {
            it.startConnection(setupListener)
        }
    }

    fun queryPurchases() {
        // Reads the client's cached purchases synchronously. With no client the result is null,
        // and the log message then shows responseCode null.
        val purchasesResult = billingClient?.queryPurchases(SkuType.INAPP)
        if (purchasesResult == null || purchasesResult.responseCode != BillingResponse.OK) {
            Crashlytics.logException(Exception(
                    "Query inventory failed. responseCode: ${purchasesResult?.responseCode}"))
        } else {
            listener?.onPurchasesUpdated(purchasesResult.purchasesList)
        }
    }

    /**
     * The result arrives asynchronously. If no client exists yet, the callback is never called at
     * all.
     */
    fun querySkuDetails(skuList: List<String>, skuDetailsCallback: SkuDetailsCallback) {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setType(SkuType.INAPP)
                    .setSkusList(skuList)
                    .build()

        billingClient?.let {
                it.querySkuDetailsAsync(skuDetailsParams, SkuDetailsResultListener(skuDetailsCallback))
            }
    }

    /**
     * The purchase outcome comes back through purchaseUpdateListener, not through this method.
     */
    fun launchPurchaseFlow(sku: String) {
            val flowParams = BillingFlowParams.newBuilder()
                    .setType(SkuType.INAPP)
                    .setSku(sku)
                    .build()
        billingClient?.let {
            it.launchBillingFlow(activity, flowParams)
        }
    }

    /**
     * The expression value is null when there is no client; otherwise the consume result is
     * delivered later to ConsumeListener.
     */
    fun consumePurchase(purchase: Purchase) = billingClient?.let {
        it.consumeAsync(purchase.purchaseToken, consumeListener)
    }

    private val setupListener = object : BillingClientStateListener {

        // Every code other than OK maps to SETUP_FAILED.
        override fun onBillingSetupFinished(responseCode: Int) {
            when (responseCode) {
                BillingResponse.OK -> listener?.onBillingStatus(BillingStatus.SETUP_SUCCEEDED)

                else -> listener?.onBillingStatus(BillingStatus.SETUP_FAILED)
            }
        }

        // A lost connection is reported the same way as a failed setup. No reconnect is attempted
        // here.
        override fun onBillingServiceDisconnected() {
            listener?.onBillingStatus(BillingStatus.SETUP_FAILED)
        }
    }

    private val purchaseUpdateListener = object : PurchasesUpdatedListener {

        // The purchases list is passed on as received, so it may be null even with OK.
        override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
            when (responseCode) {
                BillingResponse.OK -> listener?.onPurchasesUpdated(purchases)

                // A user cancel is only logged; the listener gets no status for it.
                BillingResponse.USER_CANCELED -> Crashlytics.logException(
                        Exception("Purchase canceled by the user"))

                else -> {
                    Crashlytics.logException(Exception("Purchase failed. responseCode = $responseCode"))
                    Logger.log("Purchase failed. responseCode = $responseCode")
                    listener?.onBillingStatus(BillingStatus.PURCHASE_FAILED)
                }
            }
        }

    }

    private val consumeListener: ConsumeResponseListener = ConsumeListener

    /**
     * Ends the connection only if the client is ready. The field keeps pointing to the old client
     * afterwards.
     */
    fun endConnection() = billingClient?.let {
        if (it.isReady) it.endConnection()
    }

    fun isPlayServicesAvailable(): Boolean {
        // Returns true only for SUCCESS; any other availability result counts as unavailable.
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)

        return result == ConnectionResult.SUCCESS
    }

    interface PurchaseListener {
        fun onPurchasesUpdated(purchases: List<Purchase>?)

        fun onBillingStatus(status: BillingStatus)
    }

    interface SkuDetailsCallback {
        fun onSkuDetailsLoaded(skus: List<SkuDetails>)

        fun onSkuDetailsFailed()
    }

    enum class BillingStatus {
        /**
         * Nothing in this class reports PURCHASED.
         */
        PURCHASED,
        PURCHASE_FAILED,
        SETUP_FAILED,
        SETUP_SUCCEEDED
    }
}
