/*
 * Shows a CaseDetailsCSGOSkin item as a card with an image, name, slot, quality and exterior, and
 * passes taps to showSkinDetails. The adapter calls isForViewType, onCreateViewHolder and then
 * onBindViewHolder, which hands the cast item to bind. The inner holder uses the delegate's
 * context to read format strings and quality colours.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsCSGOSkin
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsSkin
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.SpanFormatter
import com.lansaren.android.utils.inflate
import com.lansaren.android.utils.loadImage
import kotlinx.android.synthetic.main.list_item_case_details_reward_skin_csgo.view.*
import org.jetbrains.anko.onClick

/**
 * The context must be able to resolve the string and colour resources used in bind.
 */
class CaseDetailsCsgoSkinDelegate(val context: Context, val showSkinDetails: (CaseDetailsSkin) -> Unit) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean = items[position] is CaseDetailsCSGOSkin

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): CsgoSkinViewHolder = CsgoSkinViewHolder(parent.inflate(R.layout.list_item_case_details_reward_skin_csgo))

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as CsgoSkinViewHolder).bind(items[position] as CaseDetailsCSGOSkin)
    }

    /**
     * Being an inner class lets the holder use the delegate's context and showSkinDetails.
     */
    inner class CsgoSkinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(skin: CaseDetailsCSGOSkin) {
            val spanFormatter = SpanFormatter()
            // Each label is built by filling a format resource with the skin's value, and its
            // value is later styled from its first space onwards.
            val slot = String.format(context.getString(R.string.text_format_slot), skin.slot)
            val quality = String.format(context.getString(R.string.text_format_quality), context.getString(skin.quality.labelRes))
            val color = ContextCompat.getColor(context, skin.quality.colorRes)
            val exterior = String.format(context.getString(R.string.text_format_exterior), skin.exterior)

            with(itemView) {
                item_reward_skin_iv.loadImage("https://cdn.example/" + skin.imageUrl)
                item_reward_skin_tv_name.text = skin.name
                // Bold runs from the first space to the end, so only the text before that space
                // stays plain. For example, in "Slot: Rifle" the bold range is 5 to 11.
                item_reward_skin_tv_slot.text = spanFormatter.boldRange(slot, slot.indexOf(" "), slot.length)
                // The quality label is both bold and tinted with the quality's colour from its
                // first space onwards.
                item_reward_skin_tv_quality.text = spanFormatter.colorAndBoldRange(quality, color, quality.indexOf(" "), quality.length)
                // When exterior is null the row is hidden, but its text is still formatted and set
                // on the next line.
                item_reward_skin_tv_exterior.visibility = if (skin.exterior == null) View.GONE else View.VISIBLE
                item_reward_skin_tv_exterior.text = spanFormatter.boldRange(exterior, exterior.indexOf(" "), exterior.length)

                // A tap anywhere on the card opens details for this skin.
                onClick { showSkinDetails(skin) }
            }
        }
    }
}
