/*
 * Renders GiftItem entries of a mixed LabeledItem list as payment rows for a delegate-based
 * RecyclerView adapter. isForViewType claims positions holding a GiftItem, and inflateHolder
 * builds a GiftItemViewHolder from the shared payment row layout. onBindViewHolder casts the
 * holder and the entry before bind fills the title, description, points, price and action button.
 */
package com.lansaren.android.ui.main.payment_page.adapter.gift

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.gift.GiftItem
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import java.util.ArrayList

class GiftItemAdapter(private val context: Context, var listener: GiftItemClickListener?) : AdapterDelegate<ArrayList<LabeledItem>> {

    interface GiftItemClickListener {
        fun onItemClick(item: GiftItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(parent)
    }

    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        return items[position] is GiftItem
    }

    inner class GiftItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: GiftItem){
            // A gift worth 0 points shows X in the points field, while e.g. 5 shows "5".
            val points = if (item.points == 0){
                "X"
            }else{
                item.points.toString()
            }
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_title).text = item.label
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_description).text = item.description
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_points).text = points
            // The price field always gets the text_free string, whatever the gift's points.
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_price).text = itemView.context.getString(R.string.text_free)
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).isEnabled = item.isAvailableNow()
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).text = item.buttonLabel(itemView.context)

            // The lambda reads listener on each tap, so a null listener makes taps no-ops.
            // Replacing the handler on every bind keeps a recycled row tied to its latest gift.
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).setOnClickListener{
                listener?.onItemClick(item)
            }
        }
    }

    fun inflateHolder(parent: ViewGroup): GiftItemViewHolder {
        return GiftItemViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // A holder or entry of another type here throws ClassCastException; the method depends on
        // isForViewType having matched this position.
        val itemHolder = holder as GiftItemViewHolder
        itemHolder.bind(items[position] as GiftItem)
    }

}
