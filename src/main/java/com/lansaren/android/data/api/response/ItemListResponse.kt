/*
 * Wraps a list of FilterState items that starts out empty.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.state.FilterState

class ItemListResponse {
    val items: ArrayList<FilterState> = arrayListOf()
}
