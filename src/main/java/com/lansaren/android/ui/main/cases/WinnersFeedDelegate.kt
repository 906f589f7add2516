/*
 * Renders the CaseListResponse item of the outer list as a horizontal strip of winners that
 * scrolls by itself. A single-thread scheduler fires every 20 ms and posts a 10-pixel scrollBy to
 * the bound inner RecyclerView, which comes to about 500 pixels per second. The scroll listener
 * jumps the strip back to the start once the first copy of the doubled winners list has passed,
 * and it remembers the first visible position so that a rebind resumes there. The adapter, layout
 * manager and decoration are single instances owned by the delegate, and stopAutoScroll shuts the
 * executor down, after which it cannot run tasks again.
 */
package com.lansaren.android.ui.main.cases

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.decoration.HorizontalItemDecoration
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.dimen
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class WinnersFeedDelegate(context: Context) : AdapterDelegate<ArrayList<Any>> {

    /**
     * This is written on the main thread in onBindViewHolder and read on the scheduler thread, so
     * each write has to be visible across threads.
     */
    @Volatile
    private var innerRecyclerView: RecyclerView? = null
    private var scrollOffset: Int = 0

    private val winnersAdapter: WinnersAdapter = WinnersAdapter()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val itemDecoration: HorizontalItemDecoration = HorizontalItemDecoration(0, context.dimen(R.dimen.horizontal_item_decoration))

    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    // Advances the feed by a few pixels on every tick, on the feed's own thread
    private val autoScrollTask = Runnable {
        // post moves the scroll onto the main thread, where the RecyclerView has to be touched.
        innerRecyclerView?.let { feed -> feed.post { feed.scrollBy(10, 0) } }
    }

    private var scrollScheduled = false

    override fun isForViewType(items: ArrayList<Any>, position: Int): Boolean {
        return items[position] is CaseListResponse
    }

    override fun onCreateViewHolder(parent: ViewGroup): WinnersFeedViewHolder {
        val viewHolder = WinnersFeedViewHolder(ViewUtils.inflate(parent, R.layout.list_item_winners_feed))
        // A LayoutManager can be attached to only one RecyclerView at a time, so the shared one
        // limits the delegate to a single configured strip.
        setupRecyclerView(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(items: ArrayList<Any>, position: Int, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {
        innerRecyclerView = (viewHolder as WinnersFeedViewHolder).itemView.findViewById<RecyclerView>(R.id.winners_feed_rv)
        // Restores the position saved by scrollListener before the new data is bound.
        viewHolder.itemView.findViewById<RecyclerView>(R.id.winners_feed_rv).scrollToPosition(scrollOffset)
        viewHolder.bind(items[position] as CaseListResponse)
        startAutoScroll()
    }

    private fun startAutoScroll() {
        // The flag keeps each rebind from adding another fixed-rate task, which would multiply the
        // scroll speed.
        if (!scrollScheduled) {
            scheduler.scheduleAtFixedRate(autoScrollTask, 20, 20, TimeUnit.MILLISECONDS)
            scrollScheduled = true
        }
    }

    private fun setupRecyclerView(viewHolder: WinnersFeedViewHolder) {
        val recyclerView = viewHolder.itemView.findViewById<RecyclerView>(R.id.winners_feed_rv)
        recyclerView.adapter = winnersAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun stopAutoScroll() {
        if (!scheduler.isShutdown) {
            scheduler.shutdown()
            scrollScheduled = false
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Jump back to the start once the first copy of the winners has scrolled past
            if (layoutManager.findFirstVisibleItemPosition() == winnersAdapter.getTotalCount() + 1) {
                recyclerView.scrollToPosition(0)
            }
            scrollOffset = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
    }

    inner class WinnersFeedViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(winnersFeedResponse: CaseListResponse) {
            winnersAdapter.setWinners(winnersFeedResponse.caseList)
        }
    }
}
