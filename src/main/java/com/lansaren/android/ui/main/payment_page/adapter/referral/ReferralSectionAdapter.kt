/*
 * Shows the ReferralSection entries of a mixed LabeledItem list, using the same payment-method row
 * layout as individual referral items. The delegate accepts a position only if its element is a
 * ReferralSection. Creation inflates the row, and binding casts holder and element before
 * ReferralSectionViewHolder writes the section's label, description, points, a fixed free price
 * and an action button. Button taps are forwarded to listener as onSectionClick.
 */
package com.lansaren.android.ui.main.payment_page.adapter.referral

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.referral.ReferralSection
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils

class ReferralSectionAdapter(private val context: Context,
                             var listener: ReferralSectionListener?
) : AdapterDelegate<ArrayList<LabeledItem>> {

  interface ReferralSectionListener {
    fun onSectionClick(section: ReferralSection)
  }

  override fun isForViewType(data: ArrayList<LabeledItem>, position: Int): Boolean {
    // Throws IndexOutOfBoundsException for a position outside data.
    return data[position] is ReferralSection
  }

  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return createViewHolder(parent)
  }

  fun createViewHolder (parent: ViewGroup): ReferralSectionViewHolder {
    return ReferralSectionViewHolder(ViewUtils.inflate(parent, R.layout.list_item_payment_method))
  }

  override fun onBindViewHolder(data: ArrayList<LabeledItem>, position: Int,
                              holder: RecyclerView.ViewHolder, payloads: List<Any>) {
    // These are plain casts, so a holder or element of another type throws ClassCastException;
    // binding depends on isForViewType having matched this position.
    val viewHolder: ReferralSectionViewHolder = holder as ReferralSectionViewHolder
    viewHolder.bind(data[position] as ReferralSection)
  }

  inner class ReferralSectionViewHolder: RecyclerView.ViewHolder {

    constructor(view: View) : super(view)

    fun bind(section: ReferralSection) {
      // A section worth 0 points displays "X"; one worth 40 points displays "40".
      val priceString = if (section.points == 0) {
        "X"
      } else {
        section.points.toString()
      }

      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_title).text = section.label
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_description).text = section.description
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_points).text = priceString
      // The price text is the free-text resource for every section, whatever its points.
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_price).text = itemView.context.getString(R.string.text_free)
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).isEnabled = section.isAvailable
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).text = section.formatActionText(itemView.context)
      // listener is read when the button is clicked, not when the row is bound; a null listener
      // leaves the tap with no effect.
      itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).setOnClickListener({ listener?.onSectionClick(section) })
    }
  }
}
