/*
 * Wraps the shop endpoints of the API client: payment methods, purchase verification by SKU and
 * receipt, and a reward for a watched ad.
 */
package com.lansaren.android.data.repository

import android.content.Context
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.PageRequest
import com.lansaren.android.data.api.response.PaymentMethodsResponse
import com.lansaren.android.utils.ViewUtils
import io.reactivex.Single
import io.reactivex.functions.Function

class ShopRepository(context: Context) {
    private val apiService = ViewUtils.getComponent(context)
        .getApiClient()

    fun getShopData(): Single<PaymentMethodsResponse> {
        return apiService.getPaymentMethods()
    }

    fun verifyPurchase(sku: String, receipt: String): Single<BuyProductResponse> {
        return apiService.buyProduct(sku, receipt)
    }

    fun addPointsForWatchedAd(): Single<Int> {
        // Only the points field survives the mapping, so the rest of the response is dropped
        // before the subscriber sees it.
        return apiService.addPointForWatchedAds().map(PointsMapper)
    }

    private object PointsMapper : Function<PageRequest, Int> {
        override fun apply(response: PageRequest): Int {
            return response.points
        }
    }
}
