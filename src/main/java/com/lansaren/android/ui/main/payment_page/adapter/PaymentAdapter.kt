/*
 * Feeds a RecyclerView from one flat list of payment entries by handing each step to a delegate
 * manager. Sixteen delegates, one item and one section delegate for each of eight kinds, are
 * registered once at construction, each with the same navigator as click listener. For every
 * position the manager picks a view type from the list and position, builds holders for that type
 * and binds through the matching delegate; setSections swaps the list and redraws everything.
 */
package com.lansaren.android.ui.main.payment_page.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.lansaren.android.model.payment_page.LabeledItem
import com.lansaren.android.ui.adapter.AdapterDelegatesManager
import com.lansaren.android.ui.main.payment_page.PaymentPageNavigator
import com.lansaren.android.ui.main.payment_page.adapter.daily.DailyItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.daily.DailySectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.gift.GiftItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.gift.GiftSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.info.InfoItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.info.InfoSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.invite_users.InviteItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.invite_users.InviteSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.offerwall.OfferwallItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.offerwall.OfferwallSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.purchase.PurchaseItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.purchase.PurchaseSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.referral.ReferralItemAdapter
import com.lansaren.android.ui.main.payment_page.adapter.referral.ReferralSectionAdapter
import com.lansaren.android.ui.main.payment_page.adapter.video.VideoItemDelegate
import com.lansaren.android.ui.main.payment_page.adapter.video.VideoSectionDelegate

class PaymentAdapter(private val context: Context,
                     coordinator: PaymentPageNavigator?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed on the same ArrayList that getItemViewType and onBindViewHolder pass in, so each
     * delegate sees the whole list and looks up its own position.
     */
    private val delegates = AdapterDelegatesManager<ArrayList<LabeledItem>>()
    private var sections = ArrayList<LabeledItem>()

    init {
        // Passing the PaymentPageNavigator where delegates such as VideoItemDelegate expect their
        // own listener interfaces only compiles because the navigator type implements those
        // interfaces.
        delegates.addDelegate(DailyItemAdapter(context, coordinator))
            .addDelegate(DailySectionAdapter(context, coordinator))
            .addDelegate(GiftItemAdapter(context, coordinator))
            .addDelegate(GiftSectionAdapter(context, coordinator))
            .addDelegate(InviteItemAdapter(context, coordinator))
            .addDelegate(InviteSectionAdapter(context, coordinator))
            .addDelegate(OfferwallItemAdapter(context, coordinator))
            .addDelegate(OfferwallSectionAdapter(context, coordinator))
            .addDelegate(PurchaseItemAdapter(context, coordinator))
            .addDelegate(PurchaseSectionAdapter(context, coordinator))
            .addDelegate(ReferralItemAdapter(context, coordinator))
            .addDelegate(ReferralSectionAdapter(context, coordinator))
            .addDelegate(VideoItemDelegate(context, coordinator))
            .addDelegate(VideoSectionDelegate(context, coordinator))
            .addDelegate(InfoItemAdapter(context, coordinator))
            .addDelegate(InfoSectionAdapter(context, coordinator))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.onBindViewHolder(sections, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegates.getItemViewType(sections, position)
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear after the
     * next notify; notifyDataSetChanged makes every visible row rebind.
     */
    fun setSections(sectionsList: ArrayList<LabeledItem>) {
        this.sections = sectionsList
        notifyDataSetChanged()
    }

    /**
     * Starts at zero, because sections is an empty list until setSections is called.
     */
    override fun getItemCount(): Int {
        return sections.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The manager creates the holder from the viewType it returned earlier in getItemViewType.
        val holder: RecyclerView.ViewHolder = delegates.onCreateViewHolder(parent, viewType)
        return holder
    }
}
