/*
 * Checks that Pagination asks for its next page once the first argument comes within twelve of the
 * second, and stops after requesting or on the last page.
 */
package com.lansaren.android.model

import com.lansaren.android.model.pagination.Pagination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaginationTest {

    @Test
    fun prefetchesOnceTwelveRowsBeforeTheEndWhilePagesRemain() {
        val pagination = Pagination(page = 1, totalPages = 2)
        // With 50 rows, 37 is thirteen short of the end and 38 is twelve short, so 38 is the first
        // value that triggers.
        assertFalse(pagination.shouldPrefetch(37, 50))
        assertTrue(pagination.shouldPrefetch(38, 50))
        assertEquals(2, pagination.requestNextPage())
        // The requested page is already pending, so the same position does not trigger a second
        // request.
        assertFalse(pagination.shouldPrefetch(38, 50))
        assertFalse(Pagination(page = 2, totalPages = 2).shouldPrefetch(38, 50))
    }
}
