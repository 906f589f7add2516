/*
 * RecyclerView adapter over a mixed list: a Flag item at index 0 followed by FilterState codes.
 * View type, holder creation and binding all go to the delegates manager, which receives the whole
 * list and the position.
 */
package com.lansaren.android.ui.main.profile.enter_code

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.state.Flag
import com.lansaren.android.model.state.FilterState
import com.lansaren.android.ui.adapter.AdapterDelegatesManager
import com.lansaren.android.ui.main.profile.enter_code.delegates.EnterCodeDelegate
import com.lansaren.android.ui.main.profile.enter_code.delegates.PromoCodeHistoryDelegate

class PromoCodeAdapter(context: Context, enterCodeCallback: ((String) -> Unit)): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The entry delegate receives enterCodeCallback. The history delegate receives only the
     * context.
     */
    private val delegates = AdapterDelegatesManager<ArrayList<Any>>().apply {
        addDelegate(EnterCodeDelegate(context, { code ->  enterCodeCallback.invoke(code)}))
        addDelegate(PromoCodeHistoryDelegate(context))
    }

    private var items = ArrayList<Any>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegates.getItemViewType(items, position)
    }

    fun addFooter() {
        items.add(Flag())
        notifyDataSetChanged()
    }

    fun addPromoCodes(promoCodes: ArrayList<FilterState>) {
        // Requires addFooter to have run first, because updateFooter reads index 0. The Flag is
        // enabled only when this batch is non-empty.
        updateFooter(!promoCodes.isEmpty())
        items.addAll(promoCodes)
        notifyDataSetChanged()
    }

    /**
     * Example: three codes give a cleared list, then an enabled Flag, then the codes, for four
     * items. An empty list leaves only a disabled Flag.
     */
    fun setPromoCodes(promoCodes: ArrayList<FilterState>) {
        items.clear()
        addFooter()
        addPromoCodes(promoCodes)
    }

    private fun updateFooter(enabled: Boolean) {
        // Precondition: the list must not be empty. If index 0 holds anything other than a Flag,
        // nothing changes.
        when(items[0]) {
            is Flag -> (items[0] as Flag).enabled = enabled
        }
    }

}
