/*
 * Sets vertical spacing for list items: bottomSpacing under each item, topSpacing above the first
 * when includeTop is set, and lastItemSpacing alone under the final item.
 */
package com.lansaren.android.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ChestItemDecoration(private val bottomSpacing: Int,
                          private val topSpacing: Int,
                          private val includeTop: Boolean,
                          private val lastItemSpacing: Int): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        when {
            position == 0 -> if (includeTop) outRect.set(0, topSpacing, 0, bottomSpacing) else outRect.set(0, 0, 0, bottomSpacing)
        }

        // Position 0 is skipped here, so its top spacing survives. The last-item check never
        // reaches position 0 either, because a one-item list is excluded.
        if (position != 0)
            outRect.set(0, 0, 0, bottomSpacing)

        if (parent.adapter.itemCount != 1 &&
                lastItemSpacing != 0 &&
                position == parent.adapter.itemCount-1)
            outRect.set(0,0,0, lastItemSpacing)
    }
}
