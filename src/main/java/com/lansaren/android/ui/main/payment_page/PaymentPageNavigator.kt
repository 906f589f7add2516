/*
 * Receives every click callback from the payment-page item and section adapters and turns each
 * into navigation: opening a web view, opening a nested PaymentPageActivity for a section, showing
 * an offerwall, starting a purchase, switching the main pager to the invite tab, or launching
 * AdsActivity for a result. The ad path keeps lastAdType across section clicks so a random pick
 * differs from the one before. Results of AdsActivity come back to the fragment when one was
 * given, otherwise to the activity, under the shared requestCode. purchaseHelper and fragment are
 * optional, and the behaviours that use them change when they are null.
 */
package com.lansaren.android.ui.main.payment_page

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import com.lansaren.android.R
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.model.payment_page.daily.DailyItem
import com.lansaren.android.model.payment_page.daily.DailySection
import com.lansaren.android.model.payment_page.gift.GiftItem
import com.lansaren.android.model.payment_page.gift.GiftSection
import com.lansaren.android.model.payment_page.info.InfoItem
import com.lansaren.android.model.payment_page.info.InfoSection
import com.lansaren.android.model.payment_page.invite_users.InviteItem
import com.lansaren.android.model.payment_page.invite_users.InviteSection
import com.lansaren.android.model.payment_page.offerwall.OfferwallItem
import com.lansaren.android.model.payment_page.offerwall.OfferwallSection
import com.lansaren.android.model.payment_page.purchase.PurchaseItem
import com.lansaren.android.model.payment_page.purchase.PurchaseSection
import com.lansaren.android.model.payment_page.referral.ReferralItem
import com.lansaren.android.model.payment_page.referral.ReferralSection
import com.lansaren.android.model.payment_page.video.VideoItem
import com.lansaren.android.model.payment_page.video.VideoSection
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.main.TabType
import com.lansaren.android.ui.main.payment_page.activity.PaymentPageActivity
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
import com.lansaren.android.ui.main.payment_page.offerwalls.OfferwallLauncher
import com.lansaren.android.ui.main.payment_page.video.AdsActivity
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import com.lansaren.android.utils.PurchaseHelper
import java.util.Random
import org.jetbrains.anko.startActivity

class PaymentPageNavigator(private val activity: FragmentActivity,
                           repository: UserRepository,
                           private val purchaseHelper: PurchaseHelper? = null,
                           private val fragment: Fragment? = null) :
        VideoItemDelegate.OnVideoItemClickListener,
        VideoSectionDelegate.OnVideoSectionClickListener,
        DailyItemAdapter.ItemClickListener,
        DailySectionAdapter.SectionClickListener,
        GiftItemAdapter.GiftItemClickListener,
        GiftSectionAdapter.GiftSectionClickListener,
        InfoItemAdapter.Listener,
        InfoSectionAdapter.Listener,
        InviteItemAdapter.Listener,
        InviteSectionAdapter.Listener,
        OfferwallItemAdapter.OfferwallItemClickListener,
        OfferwallSectionAdapter.OfferwallSectionClickListener,
        PurchaseItemAdapter.PurchaseItemClickListener,
        PurchaseSectionAdapter.PurchaseSectionClickListener,
        ReferralItemAdapter.ReferralItemListener,
        ReferralSectionAdapter.ReferralSectionListener {

    /**
     * Set only when a section offers more than one ad type, so single-type clicks neither read nor
     * change it.
     */
    private var lastAdType: VideoItemType? = null
    private val offerwallLauncher: OfferwallLauncher = OfferwallLauncher(activity, repository)

    override fun onItemAction(item: InfoItem) {
        val isExternal = item.url.contains("http")
        activity.startActivity<WebViewActivity>("title" to item.name, "url" to item.url, "isExternalLink" to isExternal)
    }

    override fun onItemAction(section: InfoSection) {
        // Opens a new PaymentPageActivity with the section as an extra, so the section type must
        // be storable in an intent.
        activity.startActivity<PaymentPageActivity>("section" to section)
    }

    override fun onItemClick(item: DailyItem) {
    }

    override fun onSectionClick(section: DailySection) {
    }

    override fun onItemClick(item: GiftItem) {
    }

    override fun onSectionClick(section: GiftSection) {
    }

    override fun onItemAction(item: InviteItem) {
    }

    override fun onItemAction(section: InviteSection) {
    }

    override fun onItemClicked(item: OfferwallItem) {
        // The offerwall launcher was built with this activity and the repository, so it handles
        // the offerwall for the item itself.
        offerwallLauncher.showOfferwall(item)
    }

    override fun onItemClicked(section: OfferwallSection) {
        activity.startActivity<PaymentPageActivity>("section" to section)
    }

    /**
     * With no purchaseHelper the safe call skips the purchase and the method returns null.
     */
    override fun onItemClicked(item: PurchaseItem) = purchaseHelper?.launchPurchaseFlow(item.sku)

    override fun onItemClicked(section: PurchaseSection) {
    }

    override fun onItemClick(item: ReferralItem) {
        selectReferralTab()
    }

    override fun onSectionClick(section: ReferralSection) {
        selectReferralTab()
    }

    override fun onItemClick(item: VideoItem) {
        // A single item launches its own type directly, with a one-element type list, so no random
        // choice or repeat check applies.
        launchAdActivity(item.type, arrayListOf(item.type))
    }

    override fun onSectionClick(section: VideoSection) {
        // A new Random is made for each section click; lastAdType, not the generator, carries what
        // was picked before.
        val adTypes = section.getItemTypes()

        playRandomAd(Random(), adTypes)
    }

    private fun selectReferralTab() {
        (activity as? MainActivity)?.apply {
            (findViewById(R.id.main_view_pager) as ViewPager)?.let {
                // The pager page index is taken from the enum ordinal, so pager pages must follow
                // the TabType declaration order.
                it.currentItem = TabType.INVITE_USERS.ordinal
            }
        }
    }

    private fun playRandomAd(random: Random, adTypes: ArrayList<VideoItemType>) {
        // The list must not be empty, because index 0 is read first and throws on an empty list.
        var videoAdType = adTypes[0]
        if (adTypes.size > 1) {
            // Example with [A, B, C] and lastAdType B: nextInt(3) gives 1, which is B, so the
            // method draws again; a later draw of 2 picks C, saves it and launches C.
            val randomInt = random.nextInt(adTypes.size)
            videoAdType = adTypes[randomInt]

            // Make sure we don't play the same ad twice in a row.
            if (videoAdType == lastAdType) {
                // Each redraw is a new recursive call, and the early return keeps the rejected
                // pick from being launched as well.
                playRandomAd(random, adTypes)
                return
            }

            lastAdType = videoAdType
        }

        // The whole type list is passed along with the chosen type, so AdsActivity can see every
        // type the section offered.
        launchAdActivity(videoAdType, adTypes)
    }

    private fun launchAdActivity(type: VideoItemType, adTypes: ArrayList<VideoItemType>) {
        val intent = Intent(activity, AdsActivity::class.java)
        // VideoItemType is put as an extra, so it must be a type that putExtra accepts.
        intent.putExtra("adType", type)
        intent.putExtra("adTypes", adTypes)
        // Starting through the fragment delivers the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        /**
         * Result handlers compare against this value to find AdsActivity results; the private
         * setter lets only this class change it.
         */
        var requestCode = 701
            private set
    }
}
