/*
 * Shows a CaseDetailsNote item as a single image loaded from the note's imageUrl. The adapter
 * routes positions here through isForViewType, inflates the header layout in onCreateViewHolder,
 * and onBindViewHolder casts the item and holder before bind loads the image.
 */
package com.lansaren.android.ui.case_details.delegates

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsNote
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import com.lansaren.android.utils.loadImage
import kotlinx.android.synthetic.main.list_item_case_details_header.view.*

class HeaderDelegate : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    // Matches only CaseDetailsNote items.
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean = items[position] is CaseDetailsNote

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    // The return type is the concrete HeaderViewHolder, so callers of createViewHolder can call
    // bind without a cast.
    fun createViewHolder(parent: ViewGroup): HeaderViewHolder = HeaderViewHolder(parent.inflate(R.layout.list_item_case_details_header))

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as HeaderViewHolder).bind(items[position] as CaseDetailsNote)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(header: CaseDetailsNote) {
            with(itemView) {
                // The full image address is the fixed base prefix joined directly to imageUrl,
                // with no separator added, so imageUrl must not start with a slash.
                item_case_header_iv.loadImage("https://cdn.example/" + header.imageUrl)
            }
        }
    }
}
