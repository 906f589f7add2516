/*
 * Binds InviteSection elements of a shared LabeledItem list to payment-method rows, as one of
 * several delegates that divide the list by element type. The hosting adapter calls isForViewType
 * to find the owner of a position, then creates and fills a ViewHolder through this delegate.
 * Filling sets label, description, points, a free price and the button's enabled state and text,
 * and forwards button taps to the optional Listener.
 */
package com.lansaren.android.ui.main.payment_page.adapter.invite_users

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.invite_users.InviteSection
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import kotlinx.android.synthetic.main.list_item_payment_method.view.*
import org.jetbrains.anko.onClick

class InviteSectionAdapter(
        private val context: Context,
        val listener: Listener?
) : AdapterDelegate<ArrayList<LabeledItem>> {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        // Routing check for this delegate; onBindViewHolder casts holder and element unchecked, so
        // only positions accepted here may be bound.
        return items[position] is InviteSection
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    /**
     * Payloads are not read, so every bind rewrites all fields of the row.
     */
    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int,
                                  holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as ViewHolder
        viewHolder.bind(items[position] as InviteSection)
    }

    /**
     * Inner so bind can reach the listener held by the enclosing adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(inviteSection: InviteSection) {
            // A zero reward is shown as "X"
            val pointString = if (inviteSection.points == 0) "X" else "${inviteSection.points}"
            itemView.payment_item_tv_title.text = inviteSection.label
            itemView.payment_item_tv_description.text = inviteSection.description
            itemView.payment_item_tv_points.text = pointString
            itemView.payment_item_tv_price.text = itemView.context.getString(R.string.text_free)
            itemView.payment_item_btn_action.isEnabled = inviteSection.isAvailableNow
            itemView.payment_item_btn_action.text = inviteSection.getActionText(itemView.context)

            // Replaced on each bind, so a recycled row only reports its current InviteSection;
            // with a null listener a tap does nothing.
            itemView.payment_item_btn_action.onClick {
                listener?.onItemAction(inviteSection)
            }
        }

    }

    interface Listener {
        fun onItemAction(item: InviteSection)
    }
}
