/*
 * Defines the two sides of the history screen: the view that the presenter drives with rewards,
 * errors, progress, placeholder and refresh state, and the presenter that the view asks for
 * numbered pages.
 */
package com.lansaren.android.ui.main.history

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.pagination.Pagination

interface HistoryContract {

    interface HistoryView {
        fun showRewards(rewardItems: ArrayList<DateFormatting>, pagination: Pagination)
        fun showError(errorObject: ErrorObject)
        fun showProgress()
        fun hideProgress()
        fun showPlaceholder()
        fun hidePlaceholder()
        fun stopRefreshing()
    }

    interface HistoryPresenter : BasePresenter {
        fun loadHistory(page: Int, showProgress: Boolean)
    }
}
