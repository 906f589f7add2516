/*
 * Renders case-status rows that have no countdown. It accepts CaseStatus items, inflates
 * the no-timer status layout, and binds the message, description, action label and a colored
 * marker. Clicks are not handled here. The action button reports the bound status through
 * clickActionButton, and the question icon calls openWebView, so the owner of the list decides
 * what each one does.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.status.CaseStatusInfo
import com.lansaren.android.model.status.CaseStatus
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.onClick

/**
 * clickActionButton receives the item as a CaseStatusInfo, which CaseStatus must
 * therefore be. openWebView takes no argument, so every row passes the same call.
 */
class StatusNoTimerDelegate(
        private val context: Context,
        private val clickActionButton: (CaseStatusInfo) -> Unit,
        private val openWebView: () -> Unit) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    override fun isForViewType(list: ArrayList<CaseDetailsModel>, position: Int): Boolean {
        return list[position] is CaseStatus
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createStatusNoTimerViewHolder(parent)
    }

    fun createStatusNoTimerViewHolder(parent: ViewGroup): StatusNoTimerViewHolder {
        val itemView = ViewUtils.inflate(parent, R.layout.list_item_status_no_timer)
        return StatusNoTimerViewHolder(itemView)
    }

    override fun onBindViewHolder(
            list: ArrayList<CaseDetailsModel>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: List<Any>) {
        (holder as StatusNoTimerViewHolder).bindReward(list[position] as CaseStatus)
    }

    inner class StatusNoTimerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindReward(reward: CaseStatus) {
            itemView.findViewById<TypefaceTextView>(R.id.status_with_timer_status_name).text = reward.message
            itemView.findViewById<TypefaceTextView>(R.id.status_with_timer_description).text = reward.description
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).text = reward.actionName
            // Listeners are set again on each bind, replacing those from whatever item this
            // recycled holder showed before. This way the action lambda always captures the
            // current reward.
            itemView.findViewById<ImageView>(R.id.status_with_timer_question).onClick { openWebView.invoke() }
            // The button is hidden unless the status type has an action. Its text and click
            // listener are assigned either way.
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).visibility = if (reward.type.requiresAction()) View.VISIBLE else View.GONE
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).onClick  { clickActionButton.invoke(reward) }
            // The marker's background drawable is built by the item itself from the view's
            // context, so its look depends on the status rather than on this layout.
            itemView.findViewById<View>(R.id.status_with_timer_color).background = reward.createIcon(itemView.context)
        }
    }
}
