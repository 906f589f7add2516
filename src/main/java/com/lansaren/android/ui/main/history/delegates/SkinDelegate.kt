/*
 * Binds the RewardSkin entries of the history list into skin rows showing the image, date, name,
 * status text and a status colour block. Taps on the whole row go to the SkinCallback supplied by
 * the owner. It follows the same claim, inflate, cast and bind path as the other history
 * delegates. The click listener is set on each bind, so a recycled row reports the skin it
 * currently shows.
 */
package com.lansaren.android.ui.main.history.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.inflate
import com.lansaren.android.utils.loadImage
import org.jetbrains.anko.dimen

class SkinDelegate(private val context: Context, val historyAdapterCallback: SkinCallback) :
        AdapterDelegate<ArrayList<DateFormatting>> {

    /**
     * Resolved once at construction through Anko's dimen, which returns the dimension in pixels.
     */
    private val skinPadding = context.dimen(R.dimen.histor_list_skin_drawable_padding)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createSkinViewHolder(parent)
    }

    override fun isForViewType(list: ArrayList<DateFormatting>, position: Int): Boolean {
        return list[position] is RewardSkin
    }

    fun createSkinViewHolder(parent: ViewGroup) = SkinViewHolder(parent.inflate(R.layout.list_item_history_skin))

    override fun onBindViewHolder(list: ArrayList<DateFormatting>, position: Int, holder: RecyclerView.ViewHolder,
                                  payloads: List<Any>) {
        // Both casts depend on this delegate's own holder being paired with a RewardSkin entry. A
        // mismatch throws ClassCastException.
        val item = list[position] as RewardSkin
        (holder as SkinViewHolder).bind(item)
    }

    inner class SkinViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(historySkin: RewardSkin) {
            // The entry holds only the trailing part of the image address. The full address is
            // built here by putting a fixed base in front of it.
            itemView.findViewById<SimpleDraweeView>(R.id.item_skin_iv)
                    .loadImage("https://media.example/${historySkin.imageUrl}")
            itemView.findViewById<TypefaceTextView>(R.id.item_skin_tv_date)
                    .text = historySkin.formatDate(historySkin.timestamp)
            itemView.findViewById<TypefaceTextView>(R.id.item_skin_tv_title).text = historySkin.name
            // Visibility and text are both set on every bind so a reused holder never shows the
            // previous row's status.
            itemView.findViewById<TypefaceTextView>(R.id.item_skin_tv_status).visibility =
                    if (historySkin.statusMessage == null) GONE else VISIBLE
            itemView.findViewById<TypefaceTextView>(R.id.item_skin_tv_status).text = historySkin.statusMessage
            // The colour block's drawable comes from the entry itself, which is given the row's
            // context to resolve resources.
            itemView.findViewById<View>(R.id.item_skin_status_color).background =
                    historySkin.getStatusBackground(itemView.context)

            // A view holds a single click listener, so this replaces the one from any earlier
            // bind. The callback therefore receives the skin currently bound.
            itemView.setOnClickListener {
                historyAdapterCallback.onSkinClick(historySkin)
            }
        }
    }

    /**
     * Implemented by the list's owner to react when a skin row is tapped.
     */
    interface SkinCallback {
        fun onSkinClick(skin: RewardSkin)
    }
}
