/*
 * Declares both sides of the case-details screen. The view side receives loaded data, errors and
 * loading state. The presenter side takes the actions the view asks for: loading level, history
 * and details, opening a case, and handling the referral code and trade URL. Presenter extends
 * BasePresenter, so it also carries whatever that interface declares.
 */
package com.lansaren.android.ui.case_details

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.user.Level

interface CaseDetailsContract {

    interface View {
        fun onError(error: ErrorObject)
        fun onCaseHistoryLoaded(response: CaseGroupResponse)
        fun onTradeUrlLoaded(tradeUrl: String)
        fun onReferralCodeLoaded(referralCode: String)
        /**
         * Reward, case and open failures each have their own callback beside the general onError,
         * so the view can handle each one differently.
         */
        fun onRewardError(error: ErrorObject)
        fun onCaseError(error: ErrorObject)
        fun onOpenError(error: ErrorObject)
        fun onCaseOpened(items: ArrayList<CaseDetailsModel>, itemId: Int)
        fun showItemsWithTitle(items: ArrayList<CaseDetailsModel>, title: String)
        fun onLevelLoaded(level: Level)
        fun showLoading()
        fun hideLoading()
    }

    interface Presenter : BasePresenter {
        fun loadLevel()
        fun loadCaseHistory(rewardId: Int, showLoading: Boolean)
        fun openCase(caseId: Int)
        fun loadCaseDetails(caseId: Int)
        fun copyReferralCode()
        fun openTradeUrl()
    }
}
