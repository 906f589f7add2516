/*
 * Renders list entries that are CaseActionButton instances as case cards inside a delegate-based
 * RecyclerView adapter. isForViewType claims the items, onCreateViewHolder inflates
 * list_item_case, and CaseViewHolder fills the card. Taps on the action button go to the
 * CaseActionListener.
 */
package com.lansaren.android.ui.main.cases

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.model.case_list.CaseActionButton
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.onClick

class CaseDelegate(val context: Context, val callback: CaseActionListener) : AdapterDelegate<ArrayList<Any>> {

    /**
     * Only this check decides which positions the manager routes to this delegate.
     */
    override fun isForViewType(items: ArrayList<Any>, position: Int): Boolean {
        return items[position] is CaseActionButton
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createCaseViewHolder(parent)
    }

    fun createCaseViewHolder(parent: ViewGroup): CaseViewHolder {
        return CaseViewHolder(ViewUtils.inflate(parent, R.layout.list_item_case, false))
    }

    override fun onBindViewHolder(items: ArrayList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as CaseViewHolder).bind(items[position] as CaseActionButton)
    }

    inner class CaseViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind(caseButton: CaseActionButton) {
            // The item's imageUrl is treated as a path and appended to a fixed host.
            ViewUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.item_chest_iv_icon), "https://cdn.example/" + caseButton.imageUrl)
            itemView.findViewById<TypefaceTextView>(R.id.item_chest_tv_title).text = caseButton.title
            itemView.findViewById<TypefaceTextView>(R.id.item_chest_tv_description).text = caseButton.description
            itemView.findViewById<TypefaceTextView>(R.id.item_chest_tv_points).text = "${caseButton.points}"

            itemView.findViewById<TypefaceTextView>(R.id.item_chest_btn_action).apply {
                // The button is enabled only when timeLeft is exactly 0. Any nonzero value, such
                // as 120, disables it.
                isEnabled = caseButton.timeLeft == 0L
                text = caseButton.formatLabel(this@CaseDelegate.context)

                onClick {
                    // A null title reaches the listener as an empty string.
                    callback.onCaseAction(caseButton.id, caseButton.title ?: "")
                }
            }
        }
    }

    interface CaseActionListener {

        fun onCaseAction(id: Int, title: String)
    }

}
