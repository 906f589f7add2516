/*
 * Sets bottom spacing for vertical list items, leaving the first item flush and optionally adding
 * top spacing to the second item.
 */
package com.lansaren.android.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacingDecoration(private val spacing: Int, private val lastItemExtraSpacing: Int): RecyclerView.ItemDecoration() {
    var includeTop = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        when {
            position == 0 -> outRect.set(0, 0, 0, 0)
            // This branch wins over the last-item rule, so with includeTop the second item keeps
            // normal spacing even when it is last.
            position == 1 && includeTop -> outRect.set(0, spacing, 0, spacing)
            else -> {
                if (position != 0)
                    outRect.set(0, 0, 0, spacing)

                // The last item's gap replaces the normal one rather than adding to it: with
                // spacing 8, extra 24 and five items, position 4 gets bottom 24.
                if (parent.adapter.itemCount != 1 &&
                        lastItemExtraSpacing != 0 &&
                        position == parent.adapter.itemCount-1)
                    outRect.set(0,0,0, lastItemExtraSpacing)

            }
        }

    }
}
