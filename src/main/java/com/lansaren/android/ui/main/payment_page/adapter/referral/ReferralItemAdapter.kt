/*
 * Shows the ReferralItem entries of a mixed LabeledItem list as payment-page rows, as one
 * AdapterDelegate among others sharing that list. isForViewType claims a position only when its
 * element is a ReferralItem. onCreateViewHolder inflates the shared payment-method row, and
 * onBindViewHolder casts both holder and element back before ReferralItemViewHolder fills the row.
 * Taps on the action view are passed to the mutable listener.
 */
package com.lansaren.android.ui.main.payment_page.adapter.referral

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.referral.ReferralItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils

class ReferralItemAdapter(private val context: Context,
                          var listener: ReferralItemListener?
) : AdapterDelegate<ArrayList<LabeledItem>> {

  interface ReferralItemListener {
    fun onItemClick(item: ReferralItem)
  }

  override fun isForViewType(data: ArrayList<LabeledItem>, position: Int): Boolean {
    // Indexes data directly, so position must be within bounds or ArrayList throws
    // IndexOutOfBoundsException.
    return data[position] is ReferralItem
  }

  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return createViewHolder(parent)
  }

  fun createViewHolder (parent: ViewGroup): ReferralItemViewHolder {
    return ReferralItemViewHolder(ViewUtils.inflate(parent, R.layout.list_item_payment_method))
  }

  override fun onBindViewHolder(data: ArrayList<LabeledItem>, position: Int,
                              holder: RecyclerView.ViewHolder, payloads: List<Any>) {
    // Both casts rely on isForViewType having picked this delegate for position; a holder or
    // element of any other type throws ClassCastException.
    val viewHolder: ReferralItemViewHolder = holder as ReferralItemViewHolder
    viewHolder.bind(data[position] as ReferralItem)
  }

  inner class ReferralItemViewHolder: RecyclerView.ViewHolder {

    constructor(view: View) : super(view)

    fun bind(item: ReferralItem) {
      // Zero points shows "X" rather than "0"; for example, 25 points shows "25".
      val priceString = if (item.points == 0) {
        "X"
      } else {
        item.points.toString()
      }

      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_title).text = item.label
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_description).text = item.description
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_points).text = priceString
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_price).text = itemView.context.getString(R.string.text_free)
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).isEnabled = item.isAvailable
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).text = item.formatActionText(itemView.context)
      // The lambda reads listener on each tap, so swapping or nulling it later affects rows
      // already bound; with a null listener the tap does nothing.
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).setOnClickListener({ listener?.onItemClick(item) })
    }
  }
}
