/*
 * Robolectric tests cover the case screens: the paged cases list, the winners feed, case details,
 * opening a case, and the dialogs and status pages that follow. Several tests change the shared
 * catalogue JSON of TestSupport.server and put the old values back in a finally block, so later
 * tests see the original catalogue. Rewards come from the server at random, so winItem repeats
 * case openings until an item is won. Lists only have child views for rows that are laid out, so
 * every lookup inside a RecyclerView first calls layOut.
 */
package com.lansaren.android.ui.case_details

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.case_list.CaseActionButton
import com.lansaren.android.model.user.Level
import com.lansaren.android.ui.dialogs.LevelUpDialog
import com.lansaren.android.ui.dialogs.LowLevelDialog
import com.lansaren.android.ui.dialogs.NotEnoughPointsDialog
import com.lansaren.android.ui.dialogs.SkinPreviewDialog
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.ui.main.profile.tradeUrl.TradeUrlActivity
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaseScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * TestSupport.layOut is called with 4000 so that rows become attached child views before
     * findViewById or texts searches them.
     */
    private fun RecyclerView.layOut() = TestSupport.layOut(this, 4000)

    /**
     * Only attached rows contribute, in child order; rows never laid out are absent from the
     * result.
     */
    private fun RecyclerView.texts(): List<String> {
        layOut()
        return (0 until childCount).flatMap { i -> textsOf(getChildAt(i)) }
    }

    /**
     * Walks the view tree depth first; Button extends TextView, so button labels such as the
     * action text are included, and any other leaf view adds nothing.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the controller rather than the activity so tests can recreate it or deliver a new
     * intent; the screen reads its case id from "id" and its mode from "screen_state".
     */
    private fun detailsScreen(id: Int, state: CaseDetailsActivity.ScreenState = CaseDetailsActivity.ScreenState.DETAILS) =
        Robolectric.buildActivity(CaseDetailsActivity::class.java, Intent(app, CaseDetailsActivity::class.java)
            .putExtra("id", id).putExtra("screen_state", state)).setup()

    private fun details(id: Int, state: CaseDetailsActivity.ScreenState = CaseDetailsActivity.ScreenState.DETAILS) = detailsScreen(id, state).get()

    private fun CaseDetailsActivity.list() = findViewById<RecyclerView>(R.id.case_details_rv)

    /**
     * Returns null when no fragment of type T is attached, which tests use both to detect a shown
     * dialog and to confirm it is gone.
     */
    private inline fun <reified T : DialogFragment> CaseDetailsActivity.dialog() =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Taps [button] of the dialog that the fragment manager restored, and waits until the dialog is gone. */
    private inline fun <reified T : DialogFragment> CaseDetailsActivity.closeRestored(button: Int) {
        // The button lives in the dialog's own window, so it is found through the fragment's
        // Dialog rather than the activity.
        dialog<T>()!!.dialog.findViewById<View>(button).performClick()
        // Dismissal removes the fragment asynchronously, so the method polls until the manager no
        // longer holds it.
        TestSupport.await("the closed dialog") { dialog<T>() == null }
    }

    private fun CaseDetailsActivity.open() {
        // More than two rows means the case contents have arrived, not only the header rows.
        TestSupport.await("the details") { list().adapter!!.itemCount > 2 }
        list().layOut()
        // Clicks the first action button found among the laid-out rows.
        list().findViewById<View>(R.id.item_case_btn_action).performClick()
    }

    /**
     * Each try resets the balance to 1000 so cost never blocks opening case 1, and the loop
     * returns the id only when the first returned entry is a CaseDetailsSkinInfo, meaning an item
     * was won.
     */
    private fun winItem(): Int {
        val api = (app as com.lansaren.android.LansaRenApplication).getApiClient()
        while (true) {
            TestSupport.account(app).points = 1000
            val opened = api.openCase(1).blockingGet()
            if (opened.cases.firstOrNull() is com.lansaren.android.model.case_details.CaseDetailsSkinInfo) return opened.itemId
        }
    }

    @Test
    fun casesListLoadsMorePagesOnScrollAndRefreshesOnPull() {
        // This catalogue object is shared by the server for all tests, so every change below is
        // undone in the finally block.
        val catalogue = TestSupport.server.app.catalogue
        val chests = catalogue.getAsJsonArray("chests")
        // Thirty copies of the first chest with ids 101 to 130 give enough entries for more than
        // one page.
        val added = (1..30).map { n -> chests[0].deepCopy().asJsonObject.also { it.addProperty("id", 100 + n) } }
        added.forEach { chests.add(it) }
        val pageSize = catalogue["page_size"]
        // With 15 per page the first page stops well before the 31 chests now in the catalogue.
        catalogue.addProperty("page_size", 15)
        try {
            TestSupport.signIn(app)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val list = main.findViewById<RecyclerView>(R.id.cases_rv)
            TestSupport.await("the first page") { list.adapter!!.itemCount >= 15 }
            val first = list.adapter!!.itemCount
            list.layOut()
            // Scrolling to twelve before the last loaded row meets the prefetch threshold; for
            // example, with 17 rows loaded the list scrolls to 5.
            list.scrollToPosition(first - 12)
            list.layOut()
            TestSupport.await("the second page") { list.adapter!!.itemCount == first + 15 }
            val refresh = main.findViewById<SwipeRefreshLayout>(R.id.cases_refresh_layout)
            // SwipeRefreshLayout keeps its listener in the private mListener field with no public
            // getter, so reflection fetches it and calls onRefresh as a pull would.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // A refresh reloads from page one, so the row count drops back to the first page's
            // count.
            TestSupport.await("the refreshed first page") { list.adapter!!.itemCount == first }
        } finally {
            added.forEach { chests.remove(it) }
            catalogue.add("page_size", pageSize)
        }
    }

    @Test
    fun winnersFeedShowsTheLatestWinners() {
        TestSupport.signIn(app)
        // Winning an item puts this user's first name into the winners feed.
        winItem()
        val name = TestSupport.account(app).firstName
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.cases_rv)
        TestSupport.await("the feed") { list.adapter!!.itemCount > 3 }
        list.layOut()
        // The feed is a nested RecyclerView inside one of the rows of the cases list.
        val feed = list.findViewById<RecyclerView>(R.id.winners_feed_rv)
        assertTrue(feed.texts().contains(name))
    }

    @Test
    fun caseDetailsShowTheChestAndWhatItMayGive() {
        TestSupport.signIn(app)
        val controller = detailsScreen(1)
        val details = controller.get()
        // Case 1 fills six rows once its contents have loaded.
        TestSupport.await("the details") { details.list().adapter!!.itemCount == 6 }
        assertEquals("Starter case", details.findViewById<TextView>(R.id.case_details_tv_toolbar).text.toString())
        val texts = details.list().texts()
        assertTrue(texts.containsAll(listOf("50", "Open", "P250 | Sand Dune", "10 – 80", "Empty")))
        // Delivering a new intent to the same activity must make it reload for case 2 and change
        // the toolbar title.
        controller.newIntent(Intent(app, CaseDetailsActivity::class.java).putExtra("id", 2).putExtra("screen_state", CaseDetailsActivity.ScreenState.DETAILS))
        TestSupport.await("the other case") { details.findViewById<TextView>(R.id.case_details_tv_toolbar).text.toString() == "Rifle case" }
        assertTrue(details.list().texts().contains("150"))
    }

    @Test
    fun openingACaseFromTheMainScreenShowsTheRewardTheLevelUpAndTheNewBalance() {
        TestSupport.signIn(app)
        // Starting at 90 XP, the XP from one opening is expected to cross a level, which also
        // grants the bonus set to 60 below.
        TestSupport.account(app).xp = 90
        val catalogue = TestSupport.server.app.catalogue
        val bonus = catalogue["level_bonus_points"]
        catalogue.addProperty("level_bonus_points", 60)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val cases = main.findViewById<RecyclerView>(R.id.cases_rv)
            TestSupport.await("the cases") { cases.adapter!!.itemCount > 2 }
            cases.layOut()
            cases.findViewById<View>(R.id.item_chest_btn_action).performClick()
            val started = shadowOf(main).nextStartedActivityForResult
            val details = Robolectric.buildActivity(CaseDetailsActivity::class.java, started.intent).setup().get()
            details.open()
            TestSupport.await("the reward") { TestSupport.account(app).history.size == 1 }
            val reward = TestSupport.account(app).history[0]
            // Start of 100, minus the case price of 50, plus the reward's points, plus the level
            // bonus of 60; a reward worth 30 points gives 140.
            val balance = 100 - 50 + reward.points + 60
            assertEquals(balance, TestSupport.account(app).points)
            // The second argument of 20000 gives the level-up dialog a longer wait than the
            // default.
            TestSupport.await("the level-up dialog", 20000) { details.dialog<LevelUpDialog>() != null }
            assertEquals("+40 XP", details.findViewById<TextView>(R.id.user_level_tv_xp_indicator).text.toString())
            details.onBackPressed()
            // An item reward also asks the cases tab to refresh the rate, so its result flags
            // differ from a points-only reward.
            val flags = if (reward.type == "item") CasesFragment.updatePointsAndRateFlag else CasesFragment.updatePointsFlag
            assertEquals(flags, shadowOf(details).resultIntent.flags)
            // Passing the details result back to the main screen must update both the toolbar and
            // the profile balance.
            shadowOf(main).receiveResult(started.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
            TestSupport.await("the new balance") { main.findViewById<TextView>(R.id.main_toolbar_tv_points).text.toString() == "$balance" }
            assertEquals("$balance", main.findViewById<TextView>(R.id.profile_tv_points).text.toString())
        } finally {
            catalogue.add("level_bonus_points", bonus)
        }
    }

    @Test
    fun tooFewPointsOfferThePaymentTab() {
        TestSupport.signIn(app)
        // Ten points is less than the 50 that case 1 costs.
        TestSupport.account(app).points = 10
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val details = details(1)
        details.open()
        TestSupport.await("the not-enough-points dialog") { details.dialog<NotEnoughPointsDialog>() != null }
        details.dialog<NotEnoughPointsDialog>()!!.dialog.findViewById<View>(R.id.dialog_not_enough_points_btn_get_points).performClick()
        assertEquals(CasesFragment.openPaymentPageFlag, shadowOf(details).resultIntent.flags)
        // Starting an activity with CasesFragment.requestCode gives receiveResult a pending
        // request carrying that code, so the details result reaches the cases tab's handler.
        main.startActivityForResult(Intent(main, CaseDetailsActivity::class.java), CasesFragment.requestCode)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(details).resultIntent)
        // The payment-page flag switches the main pager to index 2.
        assertEquals(2, main.findViewById<android.support.v4.view.ViewPager>(R.id.main_view_pager).currentItem)
    }

    @Test
    fun aCaseAboveTheUsersLevelShowsTheLowLevelDialog() {
        TestSupport.signIn(app)
        // Case 3 requires level 5, above the new user's level, so opening it shows the low-level
        // dialog.
        val details = details(3)
        details.open()
        TestSupport.await("the low-level dialog") { details.dialog<LowLevelDialog>() != null }
        val dialog = details.dialog<LowLevelDialog>()!!.dialog
        assertEquals("5", dialog.findViewById<TextView>(R.id.dialog_low_level_tv_level).text.toString())
    }

    @Test
    fun theDetailsDialogsOutliveARecreationAndStillClose() {
        TestSupport.signIn(app)
        val screen = detailsScreen(3)
        screen.get().open()
        TestSupport.await("the low-level dialog") { screen.get().dialog<LowLevelDialog>() != null }
        // After recreate the dialog comes back from the fragment manager, and closeRestored checks
        // that its button still dismisses it.
        screen.recreate()
        screen.get().closeRestored<LowLevelDialog>(R.id.dialog_low_level_btn_close)

        // Case 3 has four rows once loaded.
        TestSupport.await("the details") { screen.get().list().adapter!!.itemCount == 4 }
        screen.get().list().layOut()
        // The click listener sits on the row container, which is the name text's parent.
        screen.get().list().findViewById<View>(R.id.item_reward_skin_tv_name).let { it.parent as View }.performClick()
        TestSupport.await("the preview") { screen.get().dialog<SkinPreviewDialog>()?.dialog?.isShowing == true }
        screen.recreate()
        assertEquals("Karambit | Fade", screen.get().dialog<SkinPreviewDialog>()!!.dialog.findViewById<TextView>(R.id.skin_preview_tv_name).text.toString())
        screen.get().closeRestored<SkinPreviewDialog>(R.id.skin_preview_btn_close)

        // The level-up dialog is shown through the navigator directly, without earning a level
        // first.
        CaseDetailsNavigator(screen.get(), UserRepository(app)).showLevelUpDialog(Level().apply { value = 2 })
        TestSupport.await("the level-up dialog") { screen.get().dialog<LevelUpDialog>() != null }
        screen.recreate()
        // The redeem button must close the restored level-up dialog.
        screen.get().closeRestored<LevelUpDialog>(R.id.level_up_btn_redeem)
    }

    @Test
    fun aWonItemsStatusPageLeadsToItsAction() {
        TestSupport.signIn(app)
        val reward = winItem()
        // HISTORY mode opens the status page of the won item; without a trade URL it asks for one.
        val noTradeUrl = details(reward, CaseDetailsActivity.ScreenState.HISTORY)
        TestSupport.await("the status") { noTradeUrl.list().texts().contains("Add your trade URL") }
        noTradeUrl.list().findViewById<View>(R.id.status_with_timer_tv_action).performClick()
        TestSupport.await("the trade URL screen") { shadowOf(noTradeUrl).peekNextStartedActivityForResult() != null }
        assertEquals(TradeUrlActivity::class.java.name, shadowOf(noTradeUrl).nextStartedActivityForResult.intent.component!!.className)

        // With a trade URL on the account the server reports a sent offer, and the countdown
        // starts just under a day.
        TestSupport.account(app).tradeUrl = "https://steamcommunity.com/tradeoffer/new/?partner=1"
        val sent = details(reward, CaseDetailsActivity.ScreenState.HISTORY)
        TestSupport.await("the countdown") { sent.list().texts().contains("Trade offer sent") }
        assertTrue(sent.list().texts().contains("23:59"))
        sent.list().findViewById<View>(R.id.status_with_timer_tv_action).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(sent).nextStartedActivity.component!!.className)

        // Moving the creation time back two days (2 × 86400 seconds) puts it past the countdown,
        // so the offer shows as expired.
        TestSupport.account(app).history.first { it.id == reward }.createdAt -= 2 * 86400
        val expired = details(reward, CaseDetailsActivity.ScreenState.HISTORY)
        TestSupport.await("the expired offer") { expired.list().texts().contains("The offer expired") }
        // On an expired offer the action copies the user's referral code to the clipboard.
        expired.list().findViewById<View>(R.id.status_with_timer_tv_action).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        TestSupport.await("the copied code") { clipboard.primaryClip?.getItemAt(0)?.text == TestSupport.account(app).referralCode }
    }

    @Test
    fun aSkinInTheDetailsOpensItsPreview() {
        TestSupport.signIn(app)
        val details = details(1)
        TestSupport.await("the details") { details.list().adapter!!.itemCount == 6 }
        details.list().layOut()
        // As above, the row container rather than the text carries the click listener.
        details.list().findViewById<View>(R.id.item_reward_skin_tv_name).let { it.parent as View }.performClick()
        TestSupport.await("the preview") { details.dialog<SkinPreviewDialog>()?.dialog?.isShowing == true }
        val preview = details.dialog<SkinPreviewDialog>()!!.dialog
        assertEquals("P250 | Sand Dune", preview.findViewById<TextView>(R.id.skin_preview_tv_name).text.toString())
    }
}
