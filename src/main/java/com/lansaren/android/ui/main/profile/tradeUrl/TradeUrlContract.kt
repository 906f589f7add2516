/*
 * Contract between the trade-URL screen and its presenter: UI hooks on one side, a submit entry
 * point plus BasePresenter on the other.
 */
package com.lansaren.android.ui.main.profile.tradeUrl

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject

interface TradeUrlContract {

    interface View {
        fun finishWithResult()
        fun showError(errorObject: ErrorObject)
        fun showLoading()
        fun hideLoading()
        fun hideKeyboard()
    }

    interface Presenter : BasePresenter {
        fun submit(tradeUrl: String)
    }

}
