/*
 * Renders DailySection entries of a mixed LabeledItem list as payment rows for a delegate-based
 * RecyclerView adapter, using the same row layout as the item delegates. isForViewType claims
 * positions holding a DailySection, and onBindViewHolder casts the holder and the entry.
 * SectionViewHolder.bind fills the row from the section's getFirstPoints and getFirstDescription
 * values and routes button taps to listener.
 */
package com.lansaren.android.ui.main.payment_page.adapter.daily

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.daily.DailySection
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import java.util.ArrayList

/**
 * listener is looked up when the button is tapped, so it can be set or cleared after binding; a
 * null listener makes taps do nothing.
 */
class DailySectionAdapter(private val context: Context, var listener: SectionClickListener?) : AdapterDelegate<ArrayList<LabeledItem>> {

    interface SectionClickListener {
        fun onSectionClick(section: DailySection)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(parent)
    }

    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        return items[position] is DailySection
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(section: DailySection){
            // getFirstPoints is called once for the check and again for the text; a result of 0
            // shows X, and any other value shows its digits, e.g. 20 shows "20".
            val points = if (section.getFirstPoints() == 0){
                "X"
            }else{
                section.getFirstPoints().toString()
            }
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_title).text = section.label
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_description).text = section.getFirstDescription()
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_points).text = points
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_price).text = itemView.context.getString(R.string.text_free)
            // Availability only enables or disables the button; the label below is set either way.
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).isEnabled = section.isAvailableNow()
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).text = section.buttonLabel(itemView.context)

            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).setOnClickListener {
                listener?.onSectionClick(section)
            }
        }
    }

    fun inflateHolder(parent: ViewGroup): SectionViewHolder {
        return SectionViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // Both casts rely on the holder coming from inflateHolder and the position passing
        // isForViewType; otherwise ClassCastException is thrown.
        val itemHolder = holder as SectionViewHolder
        itemHolder.bind(items[position] as DailySection)
    }

}
