/*
 * Draws one circle for each page of a linked ViewPager, centered in the view. The page count is
 * read from the pager's adapter on each measure and draw, and a page-change listener updates the
 * current index and redraws. Each circle gets a slot four radii wide, and the view wants a height
 * of three radii. With no pager linked, it measures zero width and draws nothing.
 */
package com.lansaren.android.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * A row of circles, one for each page of a ViewPager; the current page's circle is filled.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The radius is 4 dp in pixels; for example, density 2 gives 8 px.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // Empty circles have an outline one third of the radius wide.
        strokeWidth = radius / 3
    }
    private var viewPager: ViewPager? = null
    private var current = 0

    /**
     * Each call adds another listener to the given pager.
     */
    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        // Starting from the pager's current page makes the right circle filled before the first
        // swipe.
        current = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                invalidate()
            }
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 5 pages and an 8 px radius ask for 160 by 24 px, which resolveSize then
        // fits to the parent's spec.
        val count = viewPager?.adapter?.count ?: 0
        setMeasuredDimension(resolveSize((count * 4 * radius).toInt(), widthMeasureSpec),
            resolveSize((3 * radius).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = viewPager?.adapter?.count ?: return
        // This is the center of the first circle. With width 200, 5 pages and radius 8: (200 -
        // 160) / 2 + 16 = 36, so the centers are 36, 68, 100, 132 and 164.
        val start = (width - count * 4 * radius) / 2 + 2 * radius
        for (page in 0 until count) {
            canvas.drawCircle(start + page * 4 * radius, height / 2f, radius, if (page == current) fill else stroke)
        }
    }
}
