/*
 * Pairs the calls that load the case list and winners feed with the callbacks that report loading
 * state, an empty list, errors and loaded or appended pages along with their Pagination.
 */
package com.lansaren.android.ui.main.cases

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.pagination.Pagination

interface CasesContract {

    interface CasesView : BasePresenter {

        fun getChestsAndWinnersFeed(animate: Boolean = false)
        fun loadFeedPage(page: Int, animate: Boolean)
    }

    interface CasesCallback {
        fun showLoading()
        fun hideLoading()

        fun showEmpty()

        fun onError(error: ErrorObject)

        fun onCasesLoaded(cases: ArrayList<Any>, pagination: Pagination)
        fun onCasesAppended(cases: ArrayList<Any>, pagination: Pagination)
    }
}
