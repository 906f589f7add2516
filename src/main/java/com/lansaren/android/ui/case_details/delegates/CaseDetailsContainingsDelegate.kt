/*
 * Shows a CaseDetailsFilter item as a points label and an action button, and turns taps on the
 * button into a call to openCase. The adapter asks isForViewType whether it handles a position,
 * onCreateViewHolder inflates the layout, and onBindViewHolder casts the holder and item and
 * passes the item to bind, which sets up the clicks.
 */
package com.lansaren.android.ui.case_details.delegates

import app.logging.Logger
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.clicks
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsFilter
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.list_item_case_details_containings.view.*
import java.util.concurrent.TimeUnit

class CaseDetailsContainingsDelegate(val openCase: (price: Int) -> Unit) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    /**
     * Matches only CaseDetailsFilter items. The casts in onBindViewHolder rely on the adapter
     * pairing holders and items this way.
     */
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean =
            items[position] is CaseDetailsFilter

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup) = ContainingsViewHolder(parent.inflate(R.layout.list_item_case_details_containings))

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ContainingsViewHolder).bind(items[position] as CaseDetailsFilter)
    }

    inner class ContainingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(containings: CaseDetailsFilter) {
            with(itemView) {
                item_case_btn_action.isEnabled = containings.enabled
                item_case_btn_action.text = containings.actionName
                item_case_tv_points.text = containings.points.toString()
                // Taps closer than 300 ms apart collapse into one event, sent after the last tap.
                // Because debounce emits on another scheduler, observeOn brings the event back to
                // the main thread before the view is changed.
                item_case_btn_action.clicks()
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Disabling the button stops repeat opens until the next bind restores
                            // enabled. If id is null, nothing is opened.
                            item_case_btn_action.isEnabled = false
                            containings.id?.let { openCase(it) }
                        }, { e -> Logger.log("onError " + e.localizedMessage) }, {})
            }
        }
    }
}
