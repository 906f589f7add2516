/*
 * Stand-in for Play Billing Library 1.x (not served). The store connects and knows the SKUs that it is asked
 * about; its answers come from BillingClient.store, which by default takes no payment: a purchase flow ends
 * with BILLING_UNAVAILABLE and nothing is ever owned.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?)
}

interface ConsumeResponseListener {
    fun onConsumeResponse(responseCode: Int, purchaseToken: String?)
}

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
}

class SkuDetails(private val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val price: String get() = json.optString("price")
}

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {

    class Builder {
        private var type = BillingClient.SkuType.INAPP
        private var skus: List<String> = emptyList()

        fun setType(type: String) = apply { this.type = type }
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun build() = SkuDetailsParams(type, skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuType: String, val sku: String?) {

    class Builder {
        private var type = BillingClient.SkuType.INAPP
        private var sku: String? = null

        fun setType(type: String) = apply { this.type = type }
        fun setSku(sku: String) = apply { this.sku = sku }
        fun build() = BillingFlowParams(type, sku)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/**
 * The store behind the billing client: a purchase flow's answer, consumption and what the user owns.
 */
interface Store {
    fun buy(sku: String): Purchase?
    fun consume(purchaseToken: String): Boolean
    fun owned(): List<Purchase>
}

object UnpaidStore : Store {
    override fun buy(sku: String): Purchase? = null
    override fun consume(purchaseToken: String) = false
    override fun owned() = emptyList<Purchase>()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener"))
    }

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        // Connects at once and reports OK before returning, unlike the Play Billing Library, which
        // binds to the Play service and calls back later.
        stateListener.onBillingSetupFinished(BillingResponse.OK)
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * skuType is ignored here; the library returns only purchases of the asked type.
     */
    fun queryPurchases(skuType: String) = PurchasesResult(BillingResponse.OK, store.owned())

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        // Answers synchronously with details built from the asked SKUs alone, so price is empty,
        // whereas the library queries Google Play.
        responseListener.onSkuDetailsResponse(BillingResponse.OK,
            params.skusList.map { SkuDetails(JSONObject().put("productId", it).put("type", params.skuType).toString()) })
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val purchase = store.buy(params.sku ?: "")
        val code = if (purchase == null) BillingResponse.BILLING_UNAVAILABLE else BillingResponse.OK
        // The listener is called before this returns and activity is unused; the library opens the
        // Play purchase screen and reports later.
        listener.onPurchasesUpdated(code, purchase?.let { listOf(it) })
        return code
    }

    fun consumeAsync(purchaseToken: String, consumeListener: ConsumeResponseListener) {
        val code = if (store.consume(purchaseToken)) BillingResponse.OK else BillingResponse.ITEM_UNAVAILABLE
        consumeListener.onConsumeResponse(code, purchaseToken)
    }

    companion object {
        @JvmStatic
        var store: Store = UnpaidStore

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
