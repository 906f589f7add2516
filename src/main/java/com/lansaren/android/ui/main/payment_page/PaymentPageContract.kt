/*
 * Defines the two sides of the payment page. PaymentPageActions is what the view calls to read or
 * add points, verify a purchase by SKU and receipt, load payment methods and credit a watched ad.
 * PaymentPageListener is what reports results back: credited points, a verified purchase, loaded
 * methods, errors and loading start or end.
 */
package com.lansaren.android.ui.main.payment_page

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.PaymentMethodsResponse

interface PaymentPageContract {

    interface PaymentPageActions : BasePresenter {
        fun getPoints(): Int

        fun addPoints(points: Int)

        /**
         * The sku and receipt together identify the purchase to check.
         */
        fun verifyPurchase(sku: String, receipt: String)

        /**
         * showLoading lets a caller reload without a visible loading state.
         */
        fun loadPaymentMethods(showLoading: Boolean)

        fun creditWatchedAd()
    }

    interface PaymentPageListener {
        fun onWatchedAdCredited(points: Int)

        fun onPurchaseVerified(response: BuyProductResponse)

        fun onPaymentMethodsLoaded(response: PaymentMethodsResponse)

        fun onRequestError(error: ErrorObject)

        fun onPurchaseError(error: ErrorObject)

        fun onLoadingStarted()

        fun onLoadingFinished()
    }
}
