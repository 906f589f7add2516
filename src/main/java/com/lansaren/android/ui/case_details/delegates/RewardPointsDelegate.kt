/*
 * Shows a CaseDetailsProfile item as a points number and a plural label. isForViewType claims
 * these positions, onCreateViewHolder inflates the layout, and onBindViewHolder casts the item and
 * holder and calls bind. The holder reads the plural resource through the delegate's context.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsProfile
import com.lansaren.android.model.case_details.CaseDetailsTag
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.PointsFormatter
import com.lansaren.android.utils.inflate
import kotlinx.android.synthetic.main.list_item_opened_case_points.view.*

class RewardPointsDelegate(private val context: Context) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    // Matches only CaseDetailsProfile items.
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean = items[position] is CaseDetailsProfile

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): RewardPointsViewHolder = RewardPointsViewHolder(parent.inflate(R.layout.list_item_opened_case_points))

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as RewardPointsViewHolder).bind(items[position] as CaseDetailsProfile)
    }

    // Being an inner class gives the holder access to the delegate's context, which is needed for
    // the plural lookup.
    inner class RewardPointsViewHolder(view: View) : RecyclerView.ViewHolder(view), CaseDetailsTag {
        fun bind(reward: CaseDetailsProfile) {
            with(itemView) {
                // The number text comes from PointsFormatter, while the label below uses the raw
                // count.
                open_case_reward_points_tv_points_value.text = PointsFormatter.formatCount(reward.points)
                // points is passed twice: first to choose the plural form, then as the format
                // argument. In English, 1 selects the "one" form and 5 selects the "other" form.
                open_case_reward_points_tv_points_name.text = context.resources.getQuantityString(R.plurals.plural_reward_points, reward.points, reward.points)
            }
        }
    }
}
