/*
 * Shows each OfferwallSection of a shared LabeledItem list as a row of the same payment-method
 * layout used for items, with a fixed free price, and reports button taps to an optional listener.
 * isForViewType decides which positions it handles; onCreateViewHolder and onBindViewHolder then
 * build and fill the row, and bind does the field work. The listener cannot be replaced after
 * construction.
 */
package com.lansaren.android.ui.main.payment_page.adapter.offerwall

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.offerwall.OfferwallSection
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.ViewUtils
import kotlinx.android.synthetic.main.list_item_payment_method.view.*
import org.jetbrains.anko.onClick

class OfferwallSectionAdapter(
        private val context: Context,
        listener: OfferwallSectionClickListener?)
    : AdapterDelegate<ArrayList<LabeledItem>> {

    var listener: OfferwallSectionClickListener? = listener
        private set

    override fun isForViewType(list: ArrayList<LabeledItem>, position: Int)
            : Boolean {
        // True only for OfferwallSection elements, so the cast in onBindViewHolder cannot fail for
        // positions this delegate owns.
        return list[position] is OfferwallSection
    }

    override fun onCreateViewHolder(parent: ViewGroup): OfferwallSectionViewHolder {
        return OfferwallSectionViewHolder(
                ViewUtils.inflate(parent, R.layout.list_item_payment_method))
    }

    override fun onBindViewHolder(list: ArrayList<LabeledItem>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        // The holder must come from this delegate's onCreateViewHolder, or the cast throws
        // ClassCastException; payloads are not used.
        val viewHolder: OfferwallSectionViewHolder = holder as OfferwallSectionViewHolder
        val item = list[position]
        viewHolder.bind(item as OfferwallSection)
    }

    inner class OfferwallSectionViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {

        fun bind(section: OfferwallSection) {
            // A section with 0 points shows "X"; any other value, such as 40, shows its digits.
            val points = if (section.points == 0) "X" else section.points.toString()

            with(itemView) {
                payment_item_tv_title.text = section.label
                payment_item_tv_description.text = section.description
                payment_item_tv_points.text = points

                payment_item_tv_price.text = context.getString(R.string.text_free)

                // A section that is not available keeps its button visible but disabled, so a
                // disabled button does not reach the tap handler below.
                payment_item_btn_action.isEnabled = section.isAvailable
                payment_item_btn_action.text = section.getButtonText(context)
                // Set again on each bind so recycled rows point at their current section; a null
                // listener swallows the tap.
                payment_item_btn_action.onClick {
                    listener?.onItemClicked(section)
                }
            }
        }
    }

    interface OfferwallSectionClickListener {
        fun onItemClicked(section: OfferwallSection)
    }
}
