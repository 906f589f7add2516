/*
 * Tracks paging state for a list and decides when the next page should be loaded. shouldPrefetch
 * fires when the list reaches a fixed distance from its end. requestNextPage marks a request as
 * pending so that later prefetch checks return false.
 */
package com.lansaren.android.model.pagination

import android.os.Parcel
import android.os.Parcelable

class Pagination : Parcelable {
    var page: Int = 0
    var pageSize: Int = 0
    var totalPages: Int = 0
    private val prefetchThreshold = 12
    private var pageRequested = false
    var totalItems: Int = 0

    constructor(page: Int = 1, totalPages: Int = 1, pageSize: Int = 25, pageRequested: Boolean = false, totalItems: Int = 0) {
        this.page = page
        this.totalPages = totalPages
        this.pageSize = pageSize
        this.pageRequested = pageRequested
        this.totalItems = totalItems
    }

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt() != 0,
            source.readInt()
    )

    fun hasMorePages(): Boolean {
        return page < totalPages
    }


    fun shouldPrefetch(position: Int, itemCount: Int): Boolean {
        // Fires only at exactly position itemCount minus 12, for example position 38 of 50 items.
        // It also requires that more pages remain and that no request is pending.
        return position == (itemCount - prefetchThreshold) && hasMorePages() && !pageRequested
    }

    fun requestNextPage(): Int {
        // Leaves page unchanged and only returns the number the caller should fetch next.
        pageRequested = true
        return page + 1
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(page)
        dest?.writeInt(totalPages)
        dest?.writeInt(pageSize)
        dest?.writeByte(if (pageRequested) 1.toByte() else 0.toByte())
        dest?.writeInt(totalItems)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pagination> = object : Parcelable.Creator<Pagination> {
            override fun createFromParcel(source: Parcel): Pagination = Pagination(source)

            override fun newArray(size: Int): Array<Pagination?> = arrayOfNulls(size)
        }
    }
}
