/*
 * Callback for objects that react when a Pagination's state changes.
 */
package com.lansaren.android.model.pagination

interface PaginationListener {
    fun onPaginationChanged(pagination: Pagination)
}
