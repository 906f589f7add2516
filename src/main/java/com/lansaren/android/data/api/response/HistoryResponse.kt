/*
 * Pairs a list of DateFormatting history entries with a Pagination, both initialized to fresh
 * instances.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.pagination.Pagination

class HistoryResponse {
    val history: ArrayList<DateFormatting> = arrayListOf()
    var pagination: Pagination = Pagination()
}
