/*
 * Renders the TimestampedItem entries of the history list as empty-case rows, each showing its
 * formatted timestamp.
 */
package com.lansaren.android.ui.main.history.delegates

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.history.TimestampedItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate

class EmptyCaseDelegate : AdapterDelegate<ArrayList<DateFormatting>> {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createEmptyViewHolder(parent)
    }

    override fun isForViewType(list: ArrayList<DateFormatting>, position: Int): Boolean {
        // Matches on runtime type. The casts in onBindViewHolder rely on this check having picked
        // the row, and throw ClassCastException otherwise.
        return list[position] is TimestampedItem
    }

    fun createEmptyViewHolder(parent: ViewGroup) = EmptyCaseViewHolder(parent.inflate(
            R.layout.list_item_empty_case))

    override fun onBindViewHolder(list: ArrayList<DateFormatting>, position: Int,
                                  holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val item = list[position] as TimestampedItem
        (holder as EmptyCaseViewHolder).bind(item)
    }

    inner class EmptyCaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(emptyCase: TimestampedItem) {
            // A null timestamp falls back to 0 before reaching formatDate, so the row always gets
            // some text. How 0 is rendered is up to formatDate.
            itemView.findViewById<TypefaceTextView>(R.id.item_empty_tv_content).text =
                    emptyCase.formatDate(emptyCase.timestamp ?: 0)
        }
    }
}
