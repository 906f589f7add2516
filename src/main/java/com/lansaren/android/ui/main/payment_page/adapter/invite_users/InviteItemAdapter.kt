/*
 * Turns InviteItem elements of a mixed LabeledItem list into payment-method rows, as one delegate
 * among several over that list. The hosting adapter selects this delegate through isForViewType,
 * then calls onCreateViewHolder and onBindViewHolder for the positions it claims. Each bind writes
 * the item's label, description, points and availability into the row and forwards action-button
 * taps, with the bound item, to the optional Listener.
 */
package com.lansaren.android.ui.main.payment_page.adapter.invite_users

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.invite_users.InviteItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import kotlinx.android.synthetic.main.list_item_payment_method.view.*
import org.jetbrains.anko.onClick

class InviteItemAdapter(
        private val context: Context,
        val listener: Listener?
) : AdapterDelegate<ArrayList<LabeledItem>> {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        // Accepts a position only when its element is an InviteItem; the casts in onBindViewHolder
        // fail if a position this check rejected is bound here.
        return items[position] is InviteItem
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    /**
     * Ignoring payloads means even a partial update redraws the whole row.
     */
    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int,
                                  holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewholder = holder as ViewHolder
        viewholder.bind(items[position] as InviteItem)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(inviteItem: InviteItem) {
            // A zero reward is shown as "X"
            val pointString = if (inviteItem.points == 0) "X" else "${inviteItem.points}"
            itemView.payment_item_tv_title.text = inviteItem.label
            itemView.payment_item_tv_description.text = inviteItem.description
            itemView.payment_item_tv_points.text = pointString
            // The price text is the free-text string resource on every row, independent of the
            // item.
            itemView.payment_item_tv_price.text = itemView.context.getString(R.string.text_free)
            // isAvailableNow controls whether the button reacts at all; a disabled button never
            // reaches the listener.
            itemView.payment_item_btn_action.isEnabled = inviteItem.isAvailableNow
            itemView.payment_item_btn_action.text = inviteItem.getActionText(itemView.context)

            // Each bind installs a fresh handler that replaces the old one on a reused row, so
            // taps report the item bound last; with a null listener nothing happens.
            itemView.payment_item_btn_action.onClick {
                listener?.onItemAction(inviteItem)
            }
        }
    }

    interface Listener {
        fun onItemAction(item: InviteItem)
    }
}
