/*
 * Binds promo-code history rows for list positions that hold a FilterState. Each row shows the
 * title, the points with a plus sign, and the type and code joined into one string. That string
 * goes through SpanFormatter.colorAfterSeparator with the white color resource.
 */
package com.lansaren.android.ui.main.profile.enter_code.delegates

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.state.FilterState
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.SpanFormatter
import com.lansaren.android.utils.ViewUtils

class PromoCodeHistoryDelegate(val context: Context) : AdapterDelegate<ArrayList<Any>> {

    override fun onCreateViewHolder(parent: ViewGroup) =
            PromoCodeHistoryViewHolder(ViewUtils.inflate(parent, R.layout.list_item_enter_code_history))

    override fun isForViewType(items: ArrayList<Any>, position: Int): Boolean {
        // Matches on runtime type only, so a mixed list can pair this delegate with others.
        return items[position] is FilterState
    }

    override fun onBindViewHolder(items: ArrayList<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        (holder as PromoCodeHistoryViewHolder).bind(items[position] as FilterState)
    }

    inner class PromoCodeHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each holder makes its own formatter, unlike EnterCodeDelegate, which shares one.
         */
        private val formatter: SpanFormatter = SpanFormatter()

        fun bind(promoCode: FilterState) {

            itemView.findViewById<TypefaceTextView>(R.id.enter_code_history_tv_title).apply {
                text = promoCode.title
            }

            itemView.findViewById<TypefaceTextView>(R.id.enter_code_history_tv_reward).apply {
                // Points of 50 show as "+50"; zero shows as "+0".
                text = "+" + promoCode.points.toString()
            }

            val color = ContextCompat.getColor(context, R.color.white)
            itemView.findViewById<TypefaceTextView>(R.id.enter_code_history_tv_code).apply {
                // For type "Bonus" and code "X1" the input is "Bonus, X1", and "," is passed as
                // the separator.
                text = formatter.colorAfterSeparator(color, promoCode.type + ", " + promoCode.code, ",")
            }
        }
    }

}
