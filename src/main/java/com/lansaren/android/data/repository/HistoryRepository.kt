/*
 * Fetches case, history and winner data from the API client and reshapes some of the responses.
 * Paged endpoints go through stateless mapper objects that take the item list and Pagination out
 * of the response as a Pair, so callers get both from one Single. The case-history call runs
 * through a mapper that edits the response before it reaches subscribers. The other calls return
 * the API Single unchanged.
 */
package com.lansaren.android.data.repository

import android.app.Activity
import android.content.Context
import com.lansaren.android.data.api.response.CaseDetailsResponse
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.data.api.response.CaseOpenResponse
import com.lansaren.android.data.api.response.HistoryResponse
import com.lansaren.android.data.api.response.PaginatedObjectsResponse
import com.lansaren.android.model.case_details.CaseDetailsNote
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.utils.ViewUtils
import io.reactivex.Single
import io.reactivex.functions.Function

class HistoryRepository(context: Context) {
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException when
     * the repository is constructed.
     */
    private val apiService = ViewUtils.getComponent(context as Activity)
        .getApiClient()

    fun getWinnersFeed(): Single<CaseListResponse> {
        return apiService.getWinnersFeed()
    }

    fun getCases(page: Int): Single<Pair<ArrayList<Any>, Pagination>> {
        return apiService.getCases(page).map(PagedItemsMapper)
    }

    fun getPagedHistory(page: Int): Single<Pair<ArrayList<DateFormatting>, Pagination>> {
        return apiService.getHistory(page).map(PagedHistoryMapper)
    }

    fun getCaseDetails(id: Int): Single<CaseDetailsResponse> {
        return apiService.getCaseDetails(id)
    }

    fun openCase(id: Int): Single<CaseOpenResponse> {
        return apiService.openCase(id)
    }

    fun getCaseHistory(id: Int): Single<CaseGroupResponse> {
        return apiService.getCaseHistory(id).map(CaseHeaderMapper)
    }

    private object PagedItemsMapper : Function<PaginatedObjectsResponse, Pair<ArrayList<Any>, Pagination>> {
        override fun apply(response: PaginatedObjectsResponse): Pair<ArrayList<Any>, Pagination> {
            // Returns the response's own list and Pagination objects in a Pair.
            return response.items to response.pagination
        }
    }

    private object PagedHistoryMapper : Function<HistoryResponse, Pair<ArrayList<DateFormatting>, Pagination>> {
        override fun apply(response: HistoryResponse): Pair<ArrayList<DateFormatting>, Pagination> {
            return response.history to response.pagination
        }
    }

    // Puts a note holding the chest image at the top of the case list
    private object CaseHeaderMapper : Function<CaseGroupResponse, CaseGroupResponse> {
        override fun apply(response: CaseGroupResponse): CaseGroupResponse {
            // Mutates and returns the same response. For example, a list of three cases becomes
            // four, with the note at index 0 and the former first case at index 1.
            response.cases.add(0, CaseDetailsNote().apply {
                imageUrl = response.imageUrl
            })
            return response
        }
    }
}
