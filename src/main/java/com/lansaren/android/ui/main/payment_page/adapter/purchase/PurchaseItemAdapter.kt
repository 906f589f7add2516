/*
 * Binds each PurchaseItem of a shared LabeledItem list to a payment-method row and hands button
 * taps to an optional listener. Unlike the section and offerwall rows, the price text comes from
 * the item itself rather than a fixed free label. The caller routes positions here through
 * isForViewType, inflates rows through onCreateViewHolder and fills them through onBindViewHolder
 * and bind.
 */
package com.lansaren.android.ui.main.payment_page.adapter.purchase

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.purchase.PurchaseItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.ViewUtils
import kotlinx.android.synthetic.main.list_item_payment_method.view.*
import org.jetbrains.anko.onClick

class PurchaseItemAdapter(
        private val context: Context,
        listener: PurchaseItemClickListener?)
    : AdapterDelegate<ArrayList<LabeledItem>> {

    var listener: PurchaseItemClickListener? = listener
        private set

    override fun isForViewType(list: ArrayList<LabeledItem>, position: Int): Boolean {
        // Owns a position only when the element is a PurchaseItem; the cast in onBindViewHolder
        // rests on this.
        return list[position] is PurchaseItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): PurchaseItemViewHolder {
        return PurchaseItemViewHolder(
                ViewUtils.inflate(parent, R.layout.list_item_payment_method))
    }

    override fun onBindViewHolder(list: ArrayList<LabeledItem>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        // Casting the holder and item assumes isForViewType matched this position; payloads are
        // ignored, and the row is rebound in full.
        val viewHolder: PurchaseItemViewHolder = holder as PurchaseItemViewHolder
        val item = list[position]
        viewHolder.bind(item as PurchaseItem)
    }

    inner class PurchaseItemViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {

        fun bind(item: PurchaseItem) {
            // 0 points renders as "X"; 120 renders as "120".
            val points = if (item.points == 0) "X" else item.points.toString()

            with(itemView) {
                payment_item_tv_title.text = item.label
                payment_item_tv_description.text = item.description
                payment_item_tv_points.text = points

                // Shown exactly as the item gives it, with no formatting here.
                payment_item_tv_price.text = item.price

                payment_item_btn_action.isEnabled = item.isAvailable
                payment_item_btn_action.text = item.getButtonText(context)

                // Replaced on every bind so a recycled row sends its current item; the result of
                // onItemClicked is discarded, and nothing happens when no listener is set.
                payment_item_btn_action.onClick {
                    listener?.onItemClicked(item)
                }
            }
        }
    }

    interface PurchaseItemClickListener {
        /**
         * Returns Unit?, but the only caller here ignores the value.
         */
        fun onItemClicked(item: PurchaseItem): Unit?
    }
}
