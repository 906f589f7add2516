package com.lansaren.android.ui.main.payment_page

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.PaymentMethodsResponse

interface PaymentPageContract {

    interface PaymentPageActions : BasePresenter {
        fun getSelectedTab(): Int

        fun setSelectedTab(points: Int)

        fun showDialog(title: String, message: String)

        fun setLoading(loading: Boolean)

        fun refresh()
    }

    interface PaymentPageListener {
        fun onItemSelected(index: Int)

        fun onDataLoaded(value: BuyProductResponse)

        fun onUserLoaded(result: PaymentMethodsResponse)

        fun onRequestError(error: ErrorObject)

        fun onPurchaseError(error: ErrorObject)

        fun onLoadingStarted()

        fun onLoadingFinished()
    }
}
