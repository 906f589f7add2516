/*
 * Shows a PUBG skin row in the layout named for CS:GO skins. It fills only the picture and name
 * and hides that layout's slot, quality and exterior fields. Its view type is its index in the
 * AdapterDelegatesManager's add order, and a tap hands the bound skin to the screen's
 * showSkinDetails.
 */
package com.lansaren.android.ui.case_details.delegates

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsPUBGSkin
import com.lansaren.android.model.case_details.CaseDetailsSkin
import com.lansaren.android.ui.adapter.AdapterDelegate
import com.lansaren.android.utils.inflate
import com.lansaren.android.utils.loadImage
import kotlinx.android.synthetic.main.list_item_case_details_reward_skin_csgo.view.*
import org.jetbrains.anko.onClick

/**
 * A PUBG skin among a case's contents: its picture and name; a tap shows its details.
 */
class CaseDetailsPubgSkinDelegate(val context: Context, val showSkinDetails: (CaseDetailsSkin) -> Unit) : AdapterDelegate<ArrayList<CaseDetailsModel>> {

    /**
     * This is checked for each position, so PUBG skins can sit among the other row kinds in one
     * list.
     */
    override fun isForViewType(items: ArrayList<CaseDetailsModel>, position: Int): Boolean = items[position] is CaseDetailsPUBGSkin

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(parent.inflate(R.layout.list_item_case_details_reward_skin_csgo)) {}

    override fun onBindViewHolder(items: ArrayList<CaseDetailsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // The cast holds because the manager binds a holder only with the delegate whose
        // isForViewType gave its view type.
        val skin = items[position] as CaseDetailsPUBGSkin
        with(holder.itemView) {
            // thumbnailUrl is treated as a path and appended to a fixed host prefix, so it must
            // not already be a full URL.
            item_reward_skin_iv.loadImage("https://cdn.example/" + skin.thumbnailUrl)
            item_reward_skin_tv_name.text = skin.displayName
            // The layout's CS:GO fields have no PUBG value here and are hidden.
            item_reward_skin_tv_slot.visibility = View.GONE
            item_reward_skin_tv_quality.visibility = View.GONE
            item_reward_skin_tv_exterior.visibility = View.GONE
            // The click listener is replaced on each bind, so a recycled row reports the skin at
            // its current position.
            onClick { showSkinDetails(skin) }
        }
    }
}
