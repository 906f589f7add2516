/*
 * Binds the RewardRecord entries of the history list into points rows. isForViewType claims
 * entries by type and onCreateViewHolder inflates the row. onBindViewHolder casts the entry and
 * holder back and hands them to PointsViewHolder.bind, which fills in the amount, date, pluralised
 * title and optional status.
 */
package com.lansaren.android.ui.main.history.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.history.RewardRecord
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate

class PointsDelegate(private val context: Context) : AdapterDelegate<ArrayList<DateFormatting>> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createPointsViewHolder(parent)
    }

    override fun isForViewType(list: ArrayList<DateFormatting>, position: Int): Boolean {
        return list[position] is RewardRecord
    }

    fun createPointsViewHolder(parent: ViewGroup) = PointsViewHolder(parent.inflate(
            R.layout.list_item_history_points))

    override fun onBindViewHolder(list: ArrayList<DateFormatting>, position: Int, holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        // Both casts depend on this delegate's own holder being paired with a RewardRecord entry.
        // A mismatch throws ClassCastException.
        val item = list[position] as RewardRecord
        (holder as PointsViewHolder).bind(item)
    }

    inner class PointsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(historyPoints: RewardRecord) {
            itemView.findViewById<TypefaceTextView>(R.id.item_points_tv).text = "${historyPoints.points}"
            itemView.findViewById<TypefaceTextView>(R.id.item_points_tv_date).text =
                    historyPoints.formatDate(historyPoints.timestamp)
            // points is passed twice: once to choose the plural form and once as the format
            // argument. For example, 1 and 5 can get different wording while both still show the
            // number.
            itemView.findViewById<TypefaceTextView>(R.id.item_points_tv_title).text =
                    itemView.context.resources.getQuantityString(R.plurals.plural_reward_points,
                            historyPoints.points, historyPoints.points)
            // The status line is hidden when there is no message and shown otherwise. Because
            // holders are reused, both visibility and text are set on every bind so a row never
            // keeps an earlier status.
            itemView.findViewById<TypefaceTextView>(R.id.item_points_tv_status).visibility =
                    if (historyPoints.statusMessage == null) GONE else VISIBLE
            itemView.findViewById<TypefaceTextView>(R.id.item_points_tv_status).text = historyPoints.statusMessage
        }
    }
}
