/*
 * Renders points-reward rows. Positions whose item is a CaseDetailsProgress get the reward-points
 * layout, and the holder writes a range, a label and a value into three text views. The range text
 * always comes from the same two-argument format resource. When the two numbers together are long,
 * each is first shortened by PointsFormatter, and otherwise the raw ints are used.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsProgress
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.PointsFormatter
import com.lansaren.android.utils.ViewUtils

/**
 * The context is used only to read the points-range format string.
 */
class PointsRewardDelegate(private val context: Context) : AdapterDelegate<ArrayList<CaseDetailsModel>> {
    override fun isForViewType(list: ArrayList<CaseDetailsModel>, position: Int): Boolean {
        return list[position] is CaseDetailsProgress
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createPointsViewHolder(parent)
    }

    fun createPointsViewHolder(parent: ViewGroup): PointsViewHolder {
        val itemView = ViewUtils.inflate(parent, R.layout.list_item_case_details_reward_points)
        return PointsViewHolder(itemView)
    }

    override fun onBindViewHolder(
            list: ArrayList<CaseDetailsModel>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: List<Any>) {
            (holder as PointsViewHolder).bindPoints(list[position] as CaseDetailsProgress)
    }

    inner class PointsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindPoints(points: CaseDetailsProgress) {
            formatPointsRange(points.minPoints, points.maxPoints)
            itemView.findViewById<TypefaceTextView>(R.id.points_reward_tv_points)
                    .text = formatPointsRange(points.minPoints, points.maxPoints)
            itemView.findViewById<TypefaceTextView>(R.id.points_reward_tv_title)
                    .text = points.title
            itemView.findViewById<TypefaceTextView>(R.id.points_reward_tv_description)
                    .text = points.description
        }

        // Long ranges (8 or more digits together) are shortened before formatting
        private fun formatPointsRange(first: Int, last: Int): String {
            // Length is counted on toString, so a minus sign counts as a digit. For example, 1000
            // and 9999999 give 4 + 7 = 11, which takes the shortened path, while 100 and 5000 give
            // 3 + 4 = 7 and are formatted as plain numbers.
            val formatted = if (first.toString().count() + last.toString().count() >= 8)
                formatPointsBoundaries(first, last)
            else String.format(context.getString(R.string.text_format_points_boundaries), first, last)
            return formatted
        }

        /**
         * Both bounds are shortened even when only one of them is long, so the two sides of the
         * range stay in the same style.
         */
        private fun formatPointsBoundaries(first: Int, last: Int): String {
            val firstFormatted = PointsFormatter.formatCount(first)
            val lastFormatted = PointsFormatter.formatCount(last)
            return String.format(context.getString(R.string.text_format_points_boundaries), firstFormatted, lastFormatted)
        }
    }
}
