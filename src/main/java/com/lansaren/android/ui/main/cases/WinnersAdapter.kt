/*
 * Backs the horizontal winners strip. setWinners stores the given winners twice in a row and
 * triggers a full reload, while totalCount keeps the original size so WinnersFeedDelegate can tell
 * where the first copy ends. Each row shows the winner's name and an image loaded from a fixed
 * base prefix followed by the winner's imageUrl.
 */
package com.lansaren.android.ui.main.cases

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.model.case_list.CaseDetailText
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils

class WinnersAdapter : RecyclerView.Adapter<WinnersAdapter.WinnerViewHolder>() {

    private var bindPending: Boolean = false
    private var winners: ArrayList<CaseDetailText> = ArrayList()
    private var totalCount = 0

    override fun getItemCount(): Int {
        return winners.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WinnersAdapter.WinnerViewHolder {
        return WinnerViewHolder(ViewUtils.inflate(parent, R.layout.list_item_winners_feed_horizon_item))
    }

    override fun onBindViewHolder(holder: WinnerViewHolder, i: Int) {
        bindPending = false
        val winner = winners[i]
        holder.bind(winner)
    }

    fun getTotalCount(): Int = totalCount

    fun setWinners(winnersList: ArrayList<CaseDetailText>) {
        // For example, 4 winners give 8 items while totalCount stays 4, and an empty list gives 0
        // items.
        totalCount = winnersList.size
        // The list is added twice so the auto-scrolling feed can wrap around
        winners.clear()
        winners.addAll(winnersList)
        winners.addAll(winnersList)
        notifyDataSetChanged()
    }

    inner class WinnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(winner: CaseDetailText) {
            itemView.findViewById<TypefaceTextView>(R.id.winners_feed_tv_name).text = winner.winnerName
            ViewUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.winners_feed_iv_item), "https://images.example/" + winner.imageUrl)
        }
    }
}
