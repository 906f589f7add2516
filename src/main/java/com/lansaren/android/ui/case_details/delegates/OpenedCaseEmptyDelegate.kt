/*
 * Adds a fixed, data-free row for every CaseDetailsUserCard item. isForViewType claims those
 * positions and onCreateViewHolder inflates the layout. Binding does nothing, so the row looks the
 * same whatever the item holds.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsTag
import com.lansaren.android.model.case_details.CaseDetailsUserCard
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate

class OpenedCaseEmptyDelegate(private val context: Context) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    /**
     * Matches only CaseDetailsUserCard items. None of the item's data is read afterwards.
     */
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean =
            items[position] is CaseDetailsUserCard

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): OpenedCaseEmptyViewHolder = OpenedCaseEmptyViewHolder(parent.inflate(R.layout.list_item_opened_case_empty))

    /**
     * Left empty because the layout shows nothing taken from the item.
     */
    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
    }

    /**
     * Implements CaseDetailsTag but adds no members.
     */
    inner class OpenedCaseEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view), CaseDetailsTag {

    }
}
