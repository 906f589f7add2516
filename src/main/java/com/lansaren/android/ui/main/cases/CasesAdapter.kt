/*
 * Shows a paged list of cases through an AdapterDelegatesManager that holds a CaseDelegate and a
 * WinnersFeedDelegate. updateCases replaces the list or appends to it according to the page
 * number. Each bind checks whether the stored Pagination wants the next page and, if so, notifies
 * the listener.
 */
package com.lansaren.android.ui.main.cases

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.model.pagination.PaginationListener
import com.lansaren.android.ui.adapter.AdapterDelegatesManager

class CasesAdapter(context: Context, caseAdapterCallback: CaseDelegate.CaseActionListener, private val paginationListener: PaginationListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateManager = AdapterDelegatesManager<ArrayList<Any>>()
    /**
     * Kept as a field so that release can stop its auto-scroll.
     */
    private val loadingDelegate: WinnersFeedDelegate

    private var cases = ArrayList<Any>()
    private var pagination = Pagination()

    override fun getItemCount(): Int {
        return cases.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(cases, position, holder)
        // Runs on every bind, so scrolling near the end can ask for the next page while the user
        // reads.
        checkLoadMore(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return delegateManager.getItemViewType(cases, position)
    }

    fun updateCases(cases: ArrayList<Any>, pagination: Pagination) {
        this.pagination = pagination
        addCases(pagination, cases)
        notifyDataSetChanged()
    }

    private fun addCases(pagination: Pagination, cases: ArrayList<Any>) {
        // Page 1 replaces the contents; later pages append. For example, 10 items followed by page
        // 2 with 10 items gives 20 items.
        if (pagination.page == 1) {
            this.cases.clear()
        }

        this.cases.addAll(cases)
    }

    /**
     * Delegates must be registered before the first view type is requested, because the manager
     * resolves types from its registered delegates.
     */
    init {
        this.loadingDelegate = WinnersFeedDelegate(context)

        delegateManager.addDelegate(CaseDelegate(context, caseAdapterCallback))
        delegateManager.addDelegate(loadingDelegate)
    }

    private fun checkLoadMore(position: Int) {
        if (pagination.shouldPrefetch(position, itemCount)) {
            paginationListener.onPaginationChanged(pagination)
        }
    }

    /**
     * Stops the feed delegate's auto-scroll; call it when the list is torn down.
     */
    fun release() {
        loadingDelegate.stopAutoScroll()
    }
}
