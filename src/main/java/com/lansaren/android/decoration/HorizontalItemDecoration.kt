/*
 * Adds right-hand spacing after each item in a horizontal list, with a separate gap after the last
 * one.
 */
package com.lansaren.android.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class HorizontalItemDecoration (private val lastItemOffset: Int, private val otherItemOffset: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)


        // A position of -1 leaves outRect untouched; with five items, positions 0–3 get
        // otherItemOffset and position 4 gets lastItemOffset.
        if (position != -1) {
            if (position != parent.adapter.itemCount - 1)
                outRect.set(0, 0, otherItemOffset, 0)

            if (position == parent.adapter.itemCount - 1)
                outRect.set(0, 0, lastItemOffset, 0)
        }
    }
}
