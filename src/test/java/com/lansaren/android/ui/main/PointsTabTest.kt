/*
 * Tests the points tab, tab index 2 of MainActivity. pointsTab signs in, builds the activity into
 * the screen field so tests can recreate it, selects the tab and waits for the server's sections.
 * The billing store is a property set on BillingClient: a test that needs a paying one installs
 * PaidStore before building the screen, and unpaid puts UnpaidStore back after every test. Rows
 * are found by title after a layout pass.
 */
package com.lansaren.android.ui.main

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Store
import com.android.billingclient.api.UnpaidStore
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import com.lansaren.android.ui.main.payment_page.activity.PaymentPageActivity
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PointsTabTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** A store that takes the payment: it sells each SKU and remembers what it sold and what was consumed. */
    private class PaidStore : Store {
        // Purchases bought and not yet consumed; consume removes them from here.
        val sold = mutableListOf<Purchase>()
        val consumed = mutableListOf<String>()
        // nanoTime gives successive buys their own purchase tokens, which consume matches on.
        override fun buy(sku: String) = Purchase("""{"productId":"$sku","purchaseToken":"token-${System.nanoTime()}"}""", "signature").also { sold.add(it) }
        // removeAll reports whether any sold purchase had the token, and only then is it logged,
        // so a second consume of the same token leaves consumed as it was.
        override fun consume(purchaseToken: String) = sold.removeAll { it.purchaseToken == purchaseToken }.also { if (it) consumed.add(purchaseToken) }
        // A copy, so later consumes do not change a list already handed out.
        override fun owned() = sold.toList()
    }

    @After
    fun unpaid() {
        // store lives on BillingClient itself, not on a client instance, so a PaidStore left in
        // place would carry into the next test.
        BillingClient.store = UnpaidStore
    }

    private fun RecyclerView.layOut() = TestSupport.layOut(this, 6000)

    private fun RecyclerView.row(title: String): View {
        layOut()
        return (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(title) }
    }

    /**
     * Set only by pointsTab; a test reading it first gets UninitializedPropertyAccessException.
     */
    private lateinit var screen: ActivityController<MainActivity>

    private fun pointsTab(): Pair<MainActivity, RecyclerView> {
        TestSupport.signIn(app)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(2)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.payment_page_rv)
        // The tab's list is filled from the server after the tab is selected, so at least one item
        // is awaited.
        TestSupport.await("the sections") { list.adapter!!.itemCount > 0 }
        return main to list
    }

    @Test
    fun theServersSectionsShowInTheirKinds() {
        val (_, list) = pointsTab()
        list.layOut()
        val texts = texts(list)
        assertTrue(texts.containsAll(listOf("Daily points", "500 points", "3000 points", "Watch a video", "Offers", "Invite friends",
            "Invite users", "A gift", "How it works")))
        // Grouped offerwall rows are not on the tab itself; they appear in the section's own
        // screen.
        assertTrue(!texts.contains("VeldaVex offers"))
    }

    @Test
    fun aPurchaseEndsAtTheStoresAnswerUnpaid() {
        val (main, list) = pointsTab()
        val points = TestSupport.account(app).points
        list.row("500 points").findViewById<View>(R.id.payment_item_btn_action).performClick()
        // The unpaid store ends the purchase: points stay the same and no success dialog is added.
        TestSupport.await { true }
        assertEquals(points, TestSupport.account(app).points)
        assertNull(main.supportFragmentManager.findFragmentByTag("DialogEarnPointsSuccess"))
    }

    @Test
    fun aPaidPurchaseIsVerifiedCreditedConsumedAndShown() {
        val store = PaidStore()
        BillingClient.store = store
        val (main, list) = pointsTab()
        val points = TestSupport.account(app).points
        list.row("500 points").findViewById<View>(R.id.payment_item_btn_action).performClick()
        // With PaidStore the purchase is credited and consumed: points rise by 500, and exactly
        // one token is consumed.
        TestSupport.await("the earned points dialog") { (main.supportFragmentManager.findFragmentByTag("DialogEarnPointsSuccess") as DialogFragment?)?.dialog?.isShowing == true }
        assertEquals(points + 500, TestSupport.account(app).points)
        assertEquals(1, store.consumed.size)
        TestSupport.await("the toolbar points") { main.findViewById<TextView>(R.id.main_toolbar_tv_points).text.toString() == "${points + 500}" }
        // After recreate, the success dialog is found on the new activity's fragment manager and
        // closed there.
        screen.recreate()
        val restored = screen.get().supportFragmentManager.findFragmentByTag("DialogEarnPointsSuccess") as DialogFragment
        restored.dialog.findViewById<View>(R.id.dialog_points_success_btn_close).performClick()
        TestSupport.await("the closed dialog") { screen.get().supportFragmentManager.findFragmentByTag("DialogEarnPointsSuccess") == null }
    }

    @Test
    fun aGroupedSectionOpensInItsOwnScreen() {
        val (main, list) = pointsTab()
        list.row("Offers").findViewById<View>(R.id.payment_item_btn_action).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PaymentPageActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PaymentPageActivity::class.java, intent).setup().get()
        val offers = screen.findViewById<RecyclerView>(R.id.payment_page_rv)
        offers.layOut()
        // The grouped section's screen lists the three walls that the tab itself leaves out.
        assertTrue(texts(offers).containsAll(listOf("VeldaVex offers", "AdGate offers", "Fyber offers")))
    }

    @Test
    fun anInfoRowOpensItsPage() {
        val (main, list) = pointsTab()
        list.row("How it works").findViewById<View>(R.id.payment_item_btn_action).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("faq", page.getStringExtra("url"))
    }

    @Test
    fun aReferralRowSwitchesToTheInviteTab() {
        val (main, list) = pointsTab()
        list.row("Invite friends").findViewById<View>(R.id.payment_item_btn_action).performClick()
        // Index 3 of the pager is the invite tab.
        assertEquals(3, main.findViewById<ViewPager>(R.id.main_view_pager).currentItem)
    }

    @Test
    fun thePointsCounterFollowsAChange() {
        val (main, _) = pointsTab()
        val counter = main.findViewById<TextView>(R.id.main_toolbar_tv_points)
        TestSupport.await("the server's points") { counter.text.toString() == "100" }
        // A local broadcast named "points" with a "points" extra moves the counter from 100 to 777
        // on its own.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("points").putExtra("points", 777))
        TestSupport.await("the new points") { counter.text.toString() == "777" }
    }
}
