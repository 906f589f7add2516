/*
 * Defines both sides of the promo code screen. The presenter loads and redeems codes. The view
 * shows progress, errors, granted points and the code list, which it either replaces or appends
 * to.
 */
package com.lansaren.android.ui.main.profile.enter_code

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.state.FilterState

interface EnterCodeContract {

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showCodeSent(points: Int)
        fun showError(errorObject: ErrorObject)
        fun showPromoCodes(promoCodes: ArrayList<FilterState>, replace: Boolean)
    }

    interface Presenter: BasePresenter {
        fun submitCode(code: String)
        fun loadUserCodes(replace: Boolean)
    }

}
