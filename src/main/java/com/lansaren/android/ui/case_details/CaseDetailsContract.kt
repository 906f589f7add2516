package com.lansaren.android.ui.case_details

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.user.Level

interface CaseDetailsContract {

    interface View2 {
        fun onError(error: ErrorObject)
        fun onDataLoaded(response: CaseGroupResponse)
        fun showMessage(message: String)
        fun onMessage(message: String)
        fun onRewardError(error: ErrorObject)
        fun onCaseError(error: ErrorObject)
        fun onOpenError(error: ErrorObject)
        fun showItemsAt(items: ArrayList<CaseDetailsModel>, at: Int)
        fun showItemsWithTitle(items: ArrayList<CaseDetailsModel>, title: String)
        fun onLevelLoaded(level: Level)
        fun showLoading()
        fun hideLoading()
    }

    interface Presenter : BasePresenter {
        fun loadCases()
        fun setItemLoading(index: Int, loading: Boolean)
        fun removeItem(itemIndex: Int)
        fun openCase(index: Int)
        fun refresh()
        fun onDestroy()
    }
}
