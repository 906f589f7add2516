/*
 * Lets the shared payment list show VideoSection entries in the same row layout as video items, so
 * a section looks like a single payment method with title, description, points, a free price label
 * and an action button. isForViewType claims positions holding a VideoSection; bind fills the row
 * and sends debounced button taps to the section listener, which is called null-safely so rows
 * still render without one.
 */
package com.lansaren.android.ui.main.payment_page.adapter.video

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.clicks
import com.lansaren.android.R
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.model.payment_page.video.VideoSection
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import app.logging.Logger

/**
 * Adapter delegate for video item section
 */
class VideoSectionDelegate(private val context: Context,
                           val listener: OnVideoSectionClickListener?) : AdapterDelegate<ArrayList<LabeledItem>> {

    interface OnVideoSectionClickListener {
        fun onSectionClick(section: VideoSection)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun isForViewType(items: ArrayList<LabeledItem>, position: Int): Boolean {
        // Matches VideoSection and its subclasses at the given position; an index past the list
        // end throws.
        return items[position] is VideoSection
    }

    fun createViewHolder(parent: ViewGroup): VideoSectionViewHolder {
        return VideoSectionViewHolder(parent.inflate(R.layout.list_item_payment_method))
    }

    /**
     * The casts hold only when the manager pairs this delegate's holders with positions it
     * claimed.
     */
    override fun onBindViewHolder(items: ArrayList<LabeledItem>, position: Int, holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        (holder as VideoSectionViewHolder).bind(items[position] as VideoSection)
    }

    /**
     * Video item section view holder
     */
    inner class VideoSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n", "CheckResult")
        fun bind(section: VideoSection) {
            // Zero points display as "X", any other value as its number, e.g. 10 becomes "10".
            val points = if (section.points == 0) "X" else "${section.points}"
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_title).text = section.label
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_description).text = section.description
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_points).text = points
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_tv_price).text = itemView.context.getString(R.string.text_free)
            // Availability comes from getIsAvailable(), which enables or disables the button
            // before its click stream is set up.
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).isEnabled = section.getIsAvailable()
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).text = section.formatActionText(itemView.context)
            // A tap is delivered only after 300 ms pass with no further tap, then switched to the
            // main thread before the listener runs; stream errors are only logged.
            itemView.findViewById<TypefaceTextView>(R.id.payment_item_btn_action).clicks()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onSectionClick(section) },
                    { e -> Logger.log("onError " + e.localizedMessage) },
                    {})
        }
    }
}
