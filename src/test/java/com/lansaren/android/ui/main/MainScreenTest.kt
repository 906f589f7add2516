/*
 * Drives MainActivity under Robolectric after signing in through TestSupport, then checks the
 * toolbar, dialogs, started pages and the account that TestSupport.account reads. Values that
 * arrive after setup are polled with TestSupport.await instead of being asserted at once. Dialogs
 * are found by their fragment tags. startScreen returns the controller for tests that recreate the
 * activity, and start returns only the activity.
 */
package com.lansaren.android.ui.main

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import com.lansaren.android.utils.PreferenceUtils
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * A getter, so each access reads the application Robolectric made for the running test instead
     * of keeping one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sign-in has to come first, because setup runs the activity through create, start and resume,
     * and what MainActivity reads at start must already see the signed-in account.
     */
    private fun startScreen(): ActivityController<MainActivity> {
        TestSupport.signIn(app)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun start() = startScreen().get()

    /**
     * The nullable cast turns a missing tag into null, which the awaits compare against; a
     * fragment of another type under the tag would still fail the cast.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fiveTabsWithTheTitleAndToolbarViewsFollowingTheTab() {
        val main = start()
        val tabs = main.findViewById<TabLayout>(R.id.main_tab_layout)
        assertEquals(5, tabs.tabCount)
        tabs.getTabAt(2)!!.select()
        assertEquals("Points", main.text(R.id.main_toolbar_tv_title))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_toolbar_tv_points).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fl_user_level_root).visibility)
        tabs.getTabAt(4)!!.select()
        assertEquals("Profile", main.text(R.id.main_toolbar_tv_title))
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_toolbar_tv_points).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fl_user_level_root).visibility)
    }

    @Test
    fun pointsAndLevelFromTheServerInTheToolbar() {
        val main = start()
        // The server's account values arrive after setup, so both are polled.
        TestSupport.await("the points") { main.text(R.id.main_toolbar_tv_points) == "100" }
        TestSupport.await("the level") { main.text(R.id.level_progress_tv_level) == "1" }
    }

    @Test
    fun dailyPointsDialogClaimsThePointsThenShowsTheRedeemedDialog() {
        val screen = startScreen()
        val main = screen.get()
        // Checking dialog?.isShowing, not only the tag, waits until the fragment's dialog exists
        // and is on screen.
        TestSupport.await("the daily points dialog") { main.dialog("DailyPointsDialog")?.dialog?.isShowing == true }
        main.dialog("DailyPointsDialog")!!.dialog.findViewById<View>(R.id.dialog_free_points_btn_ok).performClick()
        TestSupport.await("the redeemed dialog") { main.dialog("FreePointsDialog")?.dialog?.isShowing == true }
        // The claimed 25 is added to the 100 shown at start, so 100 + 25 = 125 is expected first
        // in the account and then in the toolbar.
        assertEquals("25", main.dialog("FreePointsDialog")!!.dialog.findViewById<TextView>(R.id.dialog_free_points_tv_points).text.toString())
        assertEquals(125, TestSupport.account(main).points)
        TestSupport.await("the new points") { main.text(R.id.main_toolbar_tv_points) == "125" }
        // After recreate the old activity is gone, so the redeemed dialog is looked up again
        // through screen.get(); finding it shows it was restored with the new activity.
        screen.recreate()
        screen.get().dialog("FreePointsDialog")!!.dialog.findViewById<View>(R.id.dialog_free_points_btn_ok).performClick()
        TestSupport.await("the closed redeemed dialog") { screen.get().dialog("FreePointsDialog") == null }
    }

    @Test
    fun updateDialogWhenTheServerApiVersionIsAbove10() {
        // The catalogue is server state shared by every test, so the raised version is put back to
        // 10 in finally, even when an assertion fails.
        val catalogue = TestSupport.server.app.catalogue
        catalogue.addProperty("api_version", 11)
        try {
            val main = start()
            TestSupport.await("the update dialog") { main.dialog("UpdateAppDialog")?.dialog?.isShowing == true }
            assertNull(main.dialog("DailyPointsDialog"))
        } finally {
            catalogue.addProperty("api_version", 10)
        }
    }

    @Test
    fun rateDialogAfterACaseResultThatAsksForIt() {
        PreferenceUtils.putValue(app, R.string.session_counter, 3)
        val main = start()
        // Starts MainActivity for result under CasesFragment.requestCode, then answers the intent
        // Robolectric recorded with RESULT_OK and the given flags, which reaches MainActivity as a
        // case result.
        val caseResult = { flags: Int ->
            main.startActivityForResult(Intent(main, MainActivity::class.java), CasesFragment.requestCode)
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setFlags(flags))
        }
        caseResult(CasesFragment.updatePointsFlag)
        // An await whose condition holds at once is the only step between the result and the
        // assertNull, which checks for an absence and so cannot be polled for.
        TestSupport.await { true }
        assertNull(main.dialog("RateAppDialog"))
        caseResult(CasesFragment.updatePointsAndRateFlag)
        TestSupport.await("the rate dialog") { main.dialog("RateAppDialog") != null }
    }

    @Test
    fun levelRingOpensTheLevelsPage() {
        val main = start()
        main.findViewById<View>(R.id.user_level_progress).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("levels", page.getStringExtra("url"))
    }

    @Test
    fun pushTokenIsRegisteredOnce() {
        val main = start()
        val token = FirebaseInstanceId.getInstance().token
        TestSupport.await("the push token") { TestSupport.account(main).pushToken == token }
        // The token is cleared on the account and a second MainActivity is started; the token
        // staying null shows that the second start registers nothing.
        TestSupport.account(main).pushToken = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A plain sleep gives any registration the second start might begin time to land before
        // the null is checked, since no poll can wait for something that does not happen.
        Thread.sleep(300)
        TestSupport.await { true }
        assertNull(TestSupport.account(main).pushToken)
    }
}
