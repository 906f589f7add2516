/*
 * Supplies the tutorial pages. Position 0 is a WelcomeFragment, and positions 1 to 3 are
 * TutorialPageFragment instances built from the string arrays and the drawables.
 */
package com.lansaren.android.ui.tutorial

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.lansaren.android.R

class TutorialPagerAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {

    /**
     * The count is one welcome page plus the three entries of drawableIds, so titles and messages
     * need at least three entries each.
     */
    private val pageCount = 4
    private val titles = context.resources.getStringArray(R.array.tutorial_titles)
    private val messages = context.resources.getStringArray(R.array.tutorial_messages)
    private val drawableIds = intArrayOf(R.drawable.ic_winner, R.drawable.ic_free_points, R.drawable.ic_yellow_cup)

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            WelcomeFragment()
        } else {
            // Array indexes are the position minus one. For example, position 3 reads index 2
            // (ic_yellow_cup) and is marked as the last page.
            val isLast = position == pageCount - 1
            return TutorialPageFragment.newInstance(drawableIds[position - 1], isLast, titles[position - 1], messages[position - 1])
        }
    }
}
