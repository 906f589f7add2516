/*
 * Shows a CaseDetailsHeader item by copying its title and subtitle into two text views. After
 * isForViewType claims a position, onCreateViewHolder inflates the empty-case layout and
 * onBindViewHolder casts the item and holder and binds.
 */
package com.lansaren.android.ui.case_details.delegates

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsHeader
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import kotlinx.android.synthetic.main.list_item_case_details_empty_case.view.*

class EmptyCaseDelegate : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    // Matches only CaseDetailsHeader items, so the cast in onBindViewHolder holds for any position
    // this delegate is asked to bind.
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean =
            items[position] is CaseDetailsHeader

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup) = EmptyCaseViewHolder(parent.inflate(R.layout.list_item_case_details_empty_case))

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // Throws ClassCastException if the adapter pairs this delegate with an item of any other
        // type.
        val emptyCase = items[position] as CaseDetailsHeader
        (holder as EmptyCaseViewHolder).bind(emptyCase)
    }

    inner class EmptyCaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Overwrites both texts on every bind, so a recycled holder shows nothing from its
         * previous item.
         */
        fun bind(emptyCase: CaseDetailsHeader) {
            with(itemView) {
                item_empty_tv_title.text = emptyCase.title
                item_empty_tv_content.text = emptyCase.subtitle
            }
        }
    }
}
