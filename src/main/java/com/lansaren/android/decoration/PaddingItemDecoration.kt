/*
 * Draws a divider drawable along the bottom edge of attached RecyclerView children, inset by
 * startOffset on the left and by endOffset from the right edge. Nothing in this class overrides
 * getItemOffsets, so the dividers are drawn over the children's own area rather than in added
 * gaps.
 */
package com.lansaren.android.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.lansaren.android.R

class PaddingItemDecoration(context: Context,
                            private val startOffset: Int,
                            private val endOffset: Int): RecyclerView.ItemDecoration() {
    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.bg_divider_enter_code_history)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount = parent.childCount

        // With two children the loop range 1..0 is empty, so at least three attached children are
        // needed before any divider appears; with four children, dividers go under indices 1 and
        // 2.
        if (childCount >= 2) {
            val intrinsicHeight = divider.intrinsicHeight
            val right = parent.width - endOffset

            // Divider under every child except the first and the last
            for (i in 1..childCount-2) {
                val child = parent.getChildAt(i)

                // The divider sits inside the child's lower edge and ends exactly at child.bottom.
                val top = child.bottom - intrinsicHeight
                val bottom = child.bottom

                divider.setBounds(startOffset, top, right, bottom)
                divider.draw(c)
            }

        }
    }
}
