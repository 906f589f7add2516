/*
 * Backs the history list by handing view-type choice, holder creation and binding to an
 * AdapterDelegatesManager, which gets three delegates in init. Pages of entries arrive through
 * setRewards: page 1 replaces the list, any other page is appended, and the whole list is then
 * redrawn. Every bind asks the stored Pagination whether to prefetch and, if it says yes, passes
 * it to the PaginationListener so the host loads the next page. updateStatus changes one skin
 * entry in place after another screen has altered it.
 */
package com.lansaren.android.ui.main.history

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.model.pagination.PaginationListener
import com.lansaren.android.ui.adapter.AdapterDelegatesManager
import com.lansaren.android.ui.main.history.delegates.EmptyCaseDelegate
import com.lansaren.android.ui.main.history.delegates.PointsDelegate
import com.lansaren.android.ui.main.history.delegates.SkinDelegate

/**
 * HistoryAdapter handles history items and allows to load more items to adapter
 */
class HistoryAdapter(context: Context, private val paginationListener: PaginationListener,
        historyAdapterCallback: SkinDelegate.SkinCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateManager = AdapterDelegatesManager<ArrayList<DateFormatting>>()

    /**
     * The one list every override reads, and the one passed to the delegates, so the positions
     * they receive index into it.
     */
    private var rewards = ArrayList<DateFormatting>()
    private var pagination = Pagination()

    init {
        delegateManager.addDelegate(EmptyCaseDelegate())
        delegateManager.addDelegate(PointsDelegate(context))
        // Only the skin delegate gets the callback, so skin rows are the only ones that report
        // taps back to the host.
        delegateManager.addDelegate(SkinDelegate(context, historyAdapterCallback))
    }

    fun setRewards(rewardList: ArrayList<DateFormatting>, pagination: Pagination) {
        // The Pagination is stored before notifyDataSetChanged, so the binds that follow check
        // prefetching against the new page state.
        this.pagination = pagination
        this.appendRewards(pagination, rewardList)
        notifyDataSetChanged()
    }

    fun updateStatus(id: Int, statusMessage: String, statusColor: String) {
        // Only the first RewardSkin whose skinId equals id is changed. If none matches, nothing
        // changes and no notify is sent.
        rewards.firstOrNull { it is RewardSkin && it.skinId == id }?.let { obj ->
            val position = rewards.indexOf(obj)
            (obj as RewardSkin).apply {
                this.skinId = id
                this.statusMessage = statusMessage
                this.statusColor = statusColor
            }
            notifyItemChanged(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return delegateManager.getItemViewType(rewards, position)
    }

    override fun getItemCount(): Int {
        return rewards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(rewards, position, holder)
        // Runs on every bind. shouldPrefetch gets the bound position and the current size to
        // decide whether to ask for the next page.
        checkLoadMore(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.onCreateViewHolder(parent, viewType)
    }

    private fun appendRewards(pagination: Pagination, list: ArrayList<DateFormatting>) {
        // Page 1 means a fresh load, such as the first load or a pull-to-refresh, so old rows are
        // dropped. Any other page value appends to the rows already held.
        if (pagination.page == 1) {
            rewards.clear()
        }
        rewards.addAll(list)
    }

    private fun checkLoadMore(position: Int) {
        if (pagination.shouldPrefetch(position, getItemCount())) {
            paginationListener.onPaginationChanged(pagination)
        }
    }
}
