package com.lansaren.android.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * One kind of row of a RecyclerView: it tells whether it shows the item at a position, makes its view
 * holder and binds the item to it.
 */
interface AdapterDelegate<T> {

    fun isForViewType(items: T, position: Int): Boolean

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>)
}
