/*
 * Renders reward-skin rows in a case-details list. isForItem accepts positions that hold a
 * CaseDetailsSkinInfo, createViewHolder inflates the opened-case skin layout, and bindViewHolder
 * casts both the holder and the item before passing them to SkinViewHolder.bindSkin. Those casts
 * assume the adapter calls it only for positions this delegate accepted, with a holder this
 * delegate created. bindSkin picks a binding from the AppFlavor entry named "csgo" and fills the
 * avatar, name and property texts of the holder's own itemView.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.AppFlavor
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.model.case_details.CaseDetailsTag
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.SpanFormatter
import com.lansaren.android.utils.ViewUtils

/**
 * The context supplies the format strings, quality names and quality colors that bindCsgoItem
 * uses.
 */
class SkinRewardDelegate(val context: Context) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    override fun isForViewType(list: ArrayList<CaseDetailsModel>, position: Int): Boolean {
        return list[position] is CaseDetailsSkinInfo
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createSkinViewHolder(parent)
    }

    /**
     * This returns the concrete SkinViewHolder type, unlike createViewHolder, which exposes only
     * the base ViewHolder.
     */
    fun createSkinViewHolder(parent: ViewGroup): SkinViewHolder {
        val itemView = ViewUtils.inflate(parent, R.layout.list_item_opened_case_skin)
        return SkinViewHolder(itemView)
    }

    override fun onBindViewHolder(
            list: ArrayList<CaseDetailsModel>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: List<Any>) {
        (holder as SkinViewHolder).bindSkin(list[position] as CaseDetailsSkinInfo)
    }

    /**
     * The holder is inner so that its binding methods can read the delegate's context. It is also
     * marked as a CaseDetailsTag.
     */
    inner class SkinViewHolder(view: View) : RecyclerView.ViewHolder(view), CaseDetailsTag {

        fun bindSkin(skin: CaseDetailsSkinInfo) {
            // The layout is always chosen by the "csgo" flavor entry
            val appFlavor = AppFlavor.values().firstOrNull { it.name.equals("csgo", ignoreCase = true) }
            // If no entry matches the name, the lookup is null and nothing is bound. The else
            // branch likewise leaves the view untouched for any other flavor.
            appFlavor?.let {
                when (appFlavor) {
                    AppFlavor.CSGO,
                    AppFlavor.VIPCSGO -> bindCsgoItem(skin)
                    AppFlavor.PUBG -> bindPubgItem(skin)
                    else -> {
                    }
                }
            }

        }

        /**
         * Only the name and image are shown. The whole properties block is hidden, so no slot,
         * quality or exterior lines appear.
         */
        private fun bindPubgItem(skin: CaseDetailsSkinInfo) {
            itemView.findViewById<TypefaceTextView>(R.id.open_case_reward_item_tv_item_name).text = skin.name
            ViewUtils.loadImage(
                    itemView.findViewById<SimpleDraweeView>(R.id.open_case_reward_item_iv_avatar),
                    "https://backend.example/" + skin.imageUrl)
            itemView.findViewById<LinearLayout>(R.id.open_case_ll_item_properties).visibility = View.GONE
        }

        /**
         * One formatter is created per holder and reused on every bind.
         */
        private val spanFormatter = SpanFormatter()

        /**
         * Each property line is built from a format resource, and then everything from its first
         * space to the end is styled. For example, if the slot text came out as "Slot: Rifle",
         * indexOf(" ") would be 5, and characters 5 to 11 would be bolded.
         */
        private fun bindCsgoItem(skin: CaseDetailsSkinInfo) {
            val slot = String.format(context.getString(R.string.text_format_slot), skin.slot)
            val quality = String.format(context.getString(R.string.text_format_quality), context.getString(skin.quality.labelRes))
            val exterior = String.format(context.getString(R.string.text_format_exterior), skin.exterior)
            val slotColor = skin.quality.colorRes
            // The quality's color resource is resolved to a color int through ContextCompat, and
            // only the quality value is tinted with it.
            val slotColorRes = ContextCompat.getColor(context, slotColor)

            ViewUtils.loadImage(
                    itemView.findViewById<SimpleDraweeView>(R.id.open_case_reward_item_iv_avatar),
                    "https://backend.example/" + skin.imageUrl)

            itemView.findViewById<TypefaceTextView>(R.id.open_case_reward_item_tv_item_name).text = skin.name
            itemView.findViewById<TypefaceTextView>(R.id.open_chest_reward_item_tv_slot).text =
                    spanFormatter.boldRange(slot, slot.indexOf(" "), slot.length)
            itemView.findViewById<TypefaceTextView>(R.id.open_chest_reward_item_tv_quality).text =
                    spanFormatter.colorAndBoldRange(quality, slotColorRes, quality.indexOf(" "), quality.length)
            itemView.findViewById<TypefaceTextView>(R.id.open_chest_reward_item_tv_exterior).apply {
                // Visibility is reset on every bind because holders are recycled. The exterior
                // text is still formatted when exterior is null, but the view is hidden.
                visibility = if (skin.exterior == null) View.GONE else View.VISIBLE
                text = spanFormatter.boldRange(exterior, exterior.indexOf(" "), exterior.length)
            }
        }

    }


}
