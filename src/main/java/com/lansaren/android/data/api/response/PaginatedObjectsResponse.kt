/*
 * Pairs an untyped item list with a Pagination, both initialized to fresh instances.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.pagination.Pagination

class PaginatedObjectsResponse {
    val items: ArrayList<Any> = arrayListOf()
    var pagination: Pagination = Pagination()
}
