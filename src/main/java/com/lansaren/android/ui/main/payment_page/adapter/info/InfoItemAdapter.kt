/*
 * Renders InfoItem entries of a mixed LabeledItem list as payment-method rows, acting as one
 * delegate among several that share one list. The hosting adapter asks isForViewType which
 * delegate owns a position, then calls onCreateViewHolder and onBindViewHolder on that owner.
 * Binding copies label, description, points and availability into the row and sends action-button
 * taps, with the bound item, to the optional Listener.
 */
package com.lansaren.android.ui.main.payment_page.adapter.info

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.info.InfoItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import kotlinx.android.synthetic.main.list_item_payment_method.view.*
import org.jetbrains.anko.onClick

class InfoItemAdapter(
        private val context: Context,
        val listener: Listener?
) : AdapterDelegate<ArrayList<LabeledItem>> {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * Claims a position only when its element is an InfoItem; the unchecked casts in
     * onBindViewHolder rely on this check having picked this delegate.
     */
    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        return items[position] is InfoItem
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    /**
     * Payloads are ignored, so every bind rewrites the whole row.
     */
    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int,
                                  holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewholder = holder as ViewHolder
        viewholder.bind(items[position] as InfoItem)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(infoItem: InfoItem) {
            // A zero reward is shown as "X"
            val pointString = if (infoItem.points == 0) "X" else "${infoItem.points}"
            itemView.payment_item_tv_title.text = infoItem.label
            itemView.payment_item_tv_description.text = infoItem.description
            itemView.payment_item_tv_points.text = pointString
            // The price text is always the free-text string resource, whatever the item holds.
            itemView.payment_item_tv_price.text = itemView.context.getString(R.string.text_free)
            itemView.payment_item_btn_action.isEnabled = infoItem.isAvailableNow
            itemView.payment_item_btn_action.text = infoItem.getActionText(itemView.context)

            // Setting the handler on each bind replaces the one left by an earlier item on a
            // recycled row, so a tap reports the item bound last; with a null listener a tap does
            // nothing.
            itemView.payment_item_btn_action.onClick {
                listener?.onItemAction(infoItem)
            }
        }
    }

    interface Listener {
        fun onItemAction(item: InfoItem)
    }
}
