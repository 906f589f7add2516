/*
 * Interface whose default method lets any deserializer that implements it read the nested
 * "pagination" object of a JSON response into a Pagination. Missing total_pages and current_page
 * fall back to 1, and per_page and total_items fall back to 0, so a response without counts reads
 * as page 1 of 1.
 */
package com.lansaren.android.data.api.deserializers

import com.google.gson.JsonElement
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.utils.JsonUtils

interface PaginationParser {

    fun parsePagination(json: JsonElement): Pagination {
        val pagination = Pagination()

        val paginationObject = json.asJsonObject.getAsJsonObject("pagination")

        val totalPage = JsonUtils.getInt(paginationObject, "total_pages")
        pagination.totalPages = totalPage ?: 1
        val currentPage = JsonUtils.getInt(paginationObject, "current_page")
        pagination.page = currentPage ?: 1
        val perPage = JsonUtils.getInt(paginationObject, "per_page")
        pagination.pageSize = perPage ?: 0

        pagination.totalItems = JsonUtils.getInt(paginationObject, "total_items") ?: 0

        return pagination
    }
}
