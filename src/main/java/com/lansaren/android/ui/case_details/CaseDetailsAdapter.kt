/*
 * Shows case details as a RecyclerView of mixed row kinds. View-type lookup, holder creation and
 * binding for each position are handed to a delegates manager that holds one delegate per row
 * kind. The constructor's callbacks are passed into the delegates whose rows react to clicks.
 * setItems replaces the list. After that it is edited in place: rows after the first are cleared,
 * new rows are appended, the last timed status row gets each countdown tick, and the second row's
 * filter flag is toggled.
 */
package com.lansaren.android.ui.case_details

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.status.CaseStatusInfo
import com.lansaren.android.model.status.TimedCaseStatus
import com.lansaren.android.model.case_details.CaseDetailsFilter
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsSkin
import com.lansaren.android.ui.adapter.AdapterDelegatesManager
import com.lansaren.android.ui.case_details.delegates.StatusWithTimerDelegate
import com.lansaren.android.ui.case_details.delegates.CaseDetailsContainingsDelegate
import com.lansaren.android.ui.case_details.delegates.CaseDetailsCsgoSkinDelegate
import com.lansaren.android.ui.case_details.delegates.PointsRewardDelegate
import com.lansaren.android.ui.case_details.delegates.SkinRewardDelegate
import com.lansaren.android.ui.case_details.delegates.StatusNoTimerDelegate
import com.lansaren.android.ui.case_details.delegates.EmptyCaseDelegate
import com.lansaren.android.ui.case_details.delegates.HeaderDelegate
import com.lansaren.android.ui.case_details.delegates.OpenedCaseEmptyDelegate
import com.lansaren.android.ui.case_details.delegates.RewardPointsDelegate
import com.lansaren.android.ui.case_details.delegates.CaseDetailsPubgSkinDelegate

class CaseDetailsAdapter(context: Context, openCase: (Int) -> Unit, showSkinDetails: (CaseDetailsSkin) -> Unit, clickActionButton: (CaseStatusInfo) -> Unit, openWebView: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All delegates are registered in init, before any item can be shown.
     */
    private val delegatesManager = AdapterDelegatesManager<ArrayList<CaseDetailsModel>>()

    init {
        delegatesManager.addDelegate(CaseDetailsContainingsDelegate { openCase(it) })
        delegatesManager.addDelegate(EmptyCaseDelegate())
        delegatesManager.addDelegate(HeaderDelegate())
        delegatesManager.addDelegate(PointsRewardDelegate(context))
        delegatesManager.addDelegate(SkinRewardDelegate(context))
        delegatesManager.addDelegate(RewardPointsDelegate(context))
        delegatesManager.addDelegate(OpenedCaseEmptyDelegate(context))
        delegatesManager.addDelegate(CaseDetailsCsgoSkinDelegate(context) { showSkinDetails(it) })
        delegatesManager.addDelegate(CaseDetailsPubgSkinDelegate(context) { showSkinDetails(it) })
        delegatesManager.addDelegate(StatusNoTimerDelegate(context, { clickActionButton(it) }, { openWebView() }))
        delegatesManager.addDelegate(StatusWithTimerDelegate(context, { clickActionButton(it) }, { openWebView() }))
    }

    /**
     * This is the same list object the setItems caller passed in, so the in-place edits below
     * change that caller's list too.
     */
    private var items: ArrayList<CaseDetailsModel> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    /**
     * A full reset with no item animation. The methods below make partial changes.
     */
    fun setItems(caseDetailsItems: ArrayList<CaseDetailsModel>) {
        items = caseDetailsItems
        notifyDataSetChanged()
    }

    // Removes every item after the first one
    fun removeAllButFirst() {
        // Example: with 5 items, lastIndex is 4. The rows at 4, 3, 2 and 1 are removed, working
        // backward, and the notification covers 4 rows starting at position 1.
        val lastIndex = items.size - 1
        if (lastIndex >= 1) {
            var pos = lastIndex
            while (true) {
                items.remove(items[pos])
                if (pos == 1) {
                    break
                }
                pos--
            }
        }
        notifyItemRangeRemoved(1, lastIndex)
    }

    fun addItems(list: ArrayList<CaseDetailsModel>?) {
        list?.let { it ->
            items.addAll(it)
            // The insert is reported from position 1, which matches a list that removeAllButFirst
            // has cut down to one row.
            notifyItemRangeInserted(1, it.size)
        }
    }

    fun updateCountdown(millis: Long) {
        // Only the last TimedCaseStatus in the list is updated. If there is none, nothing happens.
        val model = items.filterIsInstance<TimedCaseStatus>().lastOrNull()

        model?.let { it ->
            it.minutes = millis
            // indexOf finds the row's position so that only that row is rebound.
            notifyItemChanged(items.indexOf(it))
        }
    }

    fun setLoading(loading: Boolean) {
        // Position 1 is expected to hold the filter row. If it holds another type, nothing
        // changes. The list needs at least two items, or the indexing throws.
        val item = items[1] as? CaseDetailsFilter

        item?.let {
            // The filter's enabled flag takes the loading value directly.
            it.enabled = loading
            notifyItemChanged(1)
        }
    }
}
