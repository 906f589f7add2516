/*
 * Renders case-status rows with a countdown. It accepts TimedCaseStatus items, inflates the
 * timer layout, and binds the texts, a clock-style time, a progress bar, an action button and a
 * colored marker. The holder keeps one formatter and one calendar and hands the calendar to the
 * item, which turns itself into a date. Button and help-icon clicks go out through the constructor
 * callbacks, so the list's owner handles the status action and the web view.
 */
package com.lansaren.android.ui.case_details.delegates

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.status.CaseStatusInfo
import com.lansaren.android.model.status.TimedCaseStatus
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StatusWithTimerDelegate(
        private val context: Context, private val clickActionButton: (CaseStatusInfo) -> Unit,
        private val openWebView: () -> Unit) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    override fun isForViewType(list: ArrayList<CaseDetailsModel>, position: Int): Boolean {
        return list[position] is TimedCaseStatus
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createStatusWithTimerViewHolder(parent)
    }

    fun createStatusWithTimerViewHolder(parent: ViewGroup): StatusWithTimerViewHolder {
        val itemView = ViewUtils.inflate(parent, R.layout.list_item_status_with_timer)
        return StatusWithTimerViewHolder(itemView)
    }

    override fun onBindViewHolder(
            list: ArrayList<CaseDetailsModel>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: List<Any>) {
        (holder as StatusWithTimerViewHolder).bindReward(list[position] as TimedCaseStatus)
    }

    inner class StatusWithTimerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The formatter and calendar are created once per holder and reused on every bind. "HH:mm"
         * formats a 24-hour hour and the minutes in the default locale, for example 14:05.
         */
        @SuppressLint("SimpleDateFormat")
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        private val calendar = Calendar.getInstance()

        fun bindReward(reward: TimedCaseStatus) {
            itemView.findViewById<TypefaceTextView>(R.id.status_with_timer_status_name).text = reward.message
            itemView.findViewById<TypefaceTextView>(R.id.status_with_timer_description).text = reward.description
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).text = reward.actionName
            // toDate works with this holder's shared calendar rather than a fresh one.
            val date = reward.toDate(calendar)
            itemView.findViewById<TypefaceTextView>(R.id.status_with_timer_time_left).text = timeFormat.format(date)
            // The bar's maximum is the end-minus-start span, narrowed to Int and then divided by
            // 60, and its progress is reward.minutes. For example, a span of 7200 gives a maximum
            // of 120, so a minutes value of 30 fills a quarter of the bar.
            itemView.findViewById<ProgressBar>(R.id.status_with_timer_progressbar).max = (reward.endTime - reward.startTime).toInt() / 60
            itemView.findViewById<ProgressBar>(R.id.status_with_timer_progressbar).progress = reward.minutes.toInt()
            itemView.findViewById<ImageView>(R.id.status_with_timer_question).onClick { openWebView.invoke() }
            // The listener is attached before the visibility check, so a hidden button still holds
            // a listener for the current reward.
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).onClick { clickActionButton.invoke(reward) }
            itemView.findViewById<TypefaceButton>(R.id.status_with_timer_tv_action).visibility = if (reward.type.requiresAction()) View.VISIBLE else View.GONE
            // As in the no-timer row, the marker drawable comes from the item, built with the
            // view's context.
            itemView.findViewById<View>(R.id.status_with_timer_color).background = reward.createIcon(itemView.context)
        }
    }

}
