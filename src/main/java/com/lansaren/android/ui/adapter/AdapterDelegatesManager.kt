package com.lansaren.android.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Dispatches an adapter's calls to its delegates; a delegate's view type is its index in the order they
 * were added.
 */
class AdapterDelegatesManager<T> {

    private val delegates = ArrayList<AdapterDelegate<T>>()

    fun addDelegate(delegate: AdapterDelegate<T>): AdapterDelegatesManager<T> {
        delegates.add(delegate)
        return this
    }

    fun getItemViewType(items: T, position: Int): Int {
        val viewType = delegates.indexOfFirst { it.isForViewType(items, position) }
        if (viewType == -1) throw IllegalArgumentException("No delegate for the item at position $position")
        return viewType
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].onCreateViewHolder(parent)

    fun onBindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder) {
        delegates[holder.itemViewType].onBindViewHolder(items, position, holder, emptyList())
    }
}
