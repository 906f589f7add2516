/*
 * Robolectric tests cover the history tab of the main screen: one row per reward kind with its
 * date, paging while scrolling, the empty placeholder, a reload on broadcast, and a row's status
 * page. Rewards are produced by opening case 1 through the app's API client against the test
 * server, or by adding Reward entries to the server account directly. Loading happens
 * asynchronously, so tests wait on the adapter's item count with TestSupport.await. They also lay
 * the list out before reading rows, because RecyclerView only has child views for laid-out rows.
 */
package com.lansaren.android.ui.main

import android.app.Activity
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lansaren.android.LansaRenApplication
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.ui.case_details.CaseDetailsActivity
import com.lansaren.android.ui.main.profile.tradeUrl.TradeUrlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryTabTest {

    /**
     * Cast to LansaRenApplication so tests can reach getApiClient.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LansaRenApplication

    private fun RecyclerView.texts(): List<String> {
        // Rows exist as children only after layout, so the list is laid out before
        // TestSupport.texts reads them.
        TestSupport.layOut(this, 4000)
        return texts(this)
    }

    /**
     * Opens the starter case until each kind of reward is in the history; returns the id of the first item won.
     * The server draws at random, so whenever the history's first page (the server's page size) is full without all
     * three kinds, a new user signs in and starts again, so that every reward won stays on the page that the tab shows.
     */
    private fun winEachKind(): Int {
        val api = app.getApiClient()
        val pageSize = TestSupport.server.app.catalogue["page_size"].asInt
        var item = 0
        // Keeps going until all three reward types appear and an item id has been recorded.
        while (TestSupport.account(app).history.map { it.type }.toSet().size < 3 || item == 0) {
            if (TestSupport.account(app).history.size == pageSize) {
                // A fresh sign-in gives an empty history, so item is reset because the earlier
                // item belongs to the old account.
                TestSupport.signIn(app)
                item = 0
            }
            // Resets the balance before every opening so the case's cost never stops the loop.
            TestSupport.account(app).points = 1000
            val opened = api.openCase(1).blockingGet()
            // Only the first item won is kept.
            if (item == 0 && opened.cases.firstOrNull() is CaseDetailsSkinInfo) item = opened.itemId
        }
        return item
    }

    @Test
    fun historyListsEachKindOfRewardWithItsDate() {
        TestSupport.signIn(app)
        winEachKind()
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.history_rv)
        // Matching the server's history size shows every reward fits on the first page.
        TestSupport.await("the history") { list.adapter!!.itemCount == TestSupport.account(app).history.size }
        val texts = list.texts()
        // The expected header is today's date formatted as day, full month name and year in the
        // default locale.
        val today = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(Date())
        assertTrue(texts.contains(today))
        // Either skin may be the one the random draw gave.
        assertTrue(texts.contains("P250 | Sand Dune") || texts.contains("Glock-18 | Water Elemental"))
        // Each reward kind has its own row text: an item without a trade URL, credited points, and
        // an empty case.
        assertTrue(texts.contains("Add your trade URL"))
        assertTrue(texts.contains("Credited"))
        assertTrue(texts.contains("An empty case"))
    }

    @Test
    fun moreRewardsLoadWhileScrolling() {
        TestSupport.signIn(app)
        val account = TestSupport.account(app)
        // Forty-five empty rewards with ids 9000 to 9044 are added straight to the account, giving
        // more than two pages of 20.
        repeat(45) { account.history.add(com.lansaren.stub.server.AppServer.Reward(9000 + it, 1, "empty", null, 0, 1)) }
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.history_rv)
        TestSupport.await("the first page") { list.adapter!!.itemCount == 20 }
        // With 20 rows loaded, row 8 is twelve from the end, which is where the next page is
        // fetched.
        list.scrollToPosition(8)
        list.texts()
        TestSupport.await("the second page") { list.adapter!!.itemCount == 40 }
    }

    @Test
    fun aNewUserSeesThePlaceholder() {
        TestSupport.signIn(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.await("the placeholder") { main.findViewById<View>(R.id.history_tv_placeholder).visibility == View.VISIBLE }
        // With no rewards the list is hidden and the placeholder shown instead.
        assertEquals(View.GONE, main.findViewById<View>(R.id.history_rv).visibility)
    }

    @Test
    fun aRewardWonInCaseDetailsShowsUpAfterTheBroadcast() {
        TestSupport.signIn(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.history_rv)
        TestSupport.await("the placeholder") { main.findViewById<View>(R.id.history_tv_placeholder).visibility == View.VISIBLE }
        // The reward is won through the API outside the tab, so the list changes only after the
        // "update_history" broadcast.
        app.getApiClient().openCase(1).blockingGet()
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("update_history"))
        TestSupport.await("the new reward") { list.adapter!!.itemCount == 1 && list.visibility == View.VISIBLE }
    }

    @Test
    fun anItemOpensItsStatusPageAndShowsItsNewStatusOnReturn() {
        TestSupport.signIn(app)
        winEachKind()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.history_rv)
        TestSupport.await("the history") { list.adapter!!.itemCount == TestSupport.account(app).history.size }
        list.texts()
        // The row showing "Add your trade URL" is the won item's row.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Add your trade URL") }
        row.performClick()
        val statusPage = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaseDetailsActivity::class.java.name, statusPage.intent.component!!.className)

        val details = Robolectric.buildActivity(CaseDetailsActivity::class.java, statusPage.intent).setup().get()
        // The trade URL is set on the server account before the return from TradeUrlActivity is
        // faked, so the reload sees a sent offer.
        TestSupport.account(app).tradeUrl = "https://steamcommunity.com/tradeoffer/new/?partner=1"
        // Starting for a result under CaseDetailsActivity.requestCode lets receiveResult route
        // RESULT_OK to the details screen's handler.
        details.startActivityForResult(Intent(details, TradeUrlActivity::class.java), CaseDetailsActivity.requestCode)
        shadowOf(details).receiveResult(shadowOf(details).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        TestSupport.await("the new status") { details.findViewById<RecyclerView>(R.id.case_details_rv).texts().contains("Trade offer sent") }
        details.onBackPressed()
        // The result carries the same id so the history tab can refresh that one row.
        assertEquals(statusPage.intent.getIntExtra("id", 0), shadowOf(details).resultIntent.getIntExtra("id", -1))
        shadowOf(main).receiveResult(statusPage.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        TestSupport.await("the row's new status") { list.texts().contains("Trade offer sent") }
    }
}
