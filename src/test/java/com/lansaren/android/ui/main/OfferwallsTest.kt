/*
 * Follows the offerwall rows from the points tab's grouped section into each wall. openWall signs
 * in, opens PaymentPageActivity with the catalogue's offerwall section, lays out its list and taps
 * the action button of the row with the given title. Tests then build the activity that tap
 * started from the intent Robolectric recorded, whether that is the bundled wall, its survey and
 * missing-credit screens, or the AdGate web page. They check both the screens and what
 * TestSupport.server.offerwall holds for the signed-in user. wallTab adds waiting for the wall's
 * two offers and switching to a tab, and surveyScreen opens one survey row.
 */
package com.lansaren.android.ui.main

import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fyber.Fyber
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.main.payment_page.activity.PaymentPageActivity
import com.lansaren.android.ui.main.payment_page.offerwalls.AdGateMediaWebActivity
import com.veldavex.sdk.OfferWallSettings
import com.veldavex.sdk.SdkConfig
import com.veldavex.sdk.c_2
import com.veldavex.sdk.ui.activity.MissingActivity
import com.veldavex.sdk.ui.activity.OfferWallActivity
import com.veldavex.sdk.ui.activity.SurveyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class OfferwallsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The launcher hands the SDK its user once a process; each test signs in a new user. */
    @Before
    fun newSdkUser() {
        c_2.a().a(null, null, null)
    }

    /** The offers screen of the points tab's grouped offerwall section, and a tap on one of its walls. */
    private fun openWall(title: String): PaymentPageActivity {
        TestSupport.signIn(app)
        // MainActivity is built only to serve as the context of the intent below; building it with
        // setup still runs its start-up for the signed-in user.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the catalogue's first section whose type is "offerwall"; first throws if there is
        // none.
        val section = TestSupport.server.app.catalogue.getAsJsonArray("sections").first { it.asJsonObject["type"].asString == "offerwall" }
        val intent = Intent(main, PaymentPageActivity::class.java).putExtra("section",
            com.lansaren.android.model.payment_page.offerwall.OfferwallSection(section.asJsonObject))
        val screen = Robolectric.buildActivity(PaymentPageActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.payment_page_rv)
        // A RecyclerView has child views only after layout, so the list is laid out before its
        // children are searched; first throws if no laid-out row shows the title.
        TestSupport.layOut(list, 3000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }
        row.findViewById<View>(R.id.payment_item_btn_action).performClick()
        return screen
    }

    @Test
    fun theBundledWallOpensForThisUserAndAFollowedOfferIsInTheClickHistory() {
        val screen = openWall("VeldaVex offers")
        val userId = UserRepository(app).getUserId().toString()
        assertTrue(c_2.a().e())
        // The SDK settings must carry the signed-in user's id, the same value the redirect below
        // puts in the offer link.
        assertEquals(userId, OfferWallSettings.getInstance().userId)
        assertEquals("lansaren-app", OfferWallSettings.getInstance().appId)
        assertEquals("http://localhost:8182", SdkConfig.host)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(OfferWallActivity::class.java.name, intent.component!!.className)
        // The wall is built from the intent Robolectric recorded, so it gets the extras the app
        // set.
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, intent).setup().get()
        val list = wall.findViewById<ListView>(com.veldavex.sdk.R.id.ot_wall_list)
        // Offers load after the wall starts, so their count of two is polled.
        TestSupport.await("the offers") { list.adapter.count == 2 }
        val row = list.adapter.getView(0, null, list)
        assertTrue(texts(row).containsAll(listOf("Install Tower Quest", "150", "Points")))
        row.performClick()
        val link = shadowOf(wall).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The offer link goes to the server first; with redirects turned off, the connection stops
        // at its 302, whose Location must carry the user's id, and does not go on to the outer
        // address.
        val browser = URL(link.dataString).openConnection() as HttpURLConnection
        browser.instanceFollowRedirects = false
        assertEquals(302, browser.responseCode)
        assertEquals("https://offers.example/101?u=$userId", browser.getHeaderField("Location"))
        // The clicks tab then lists one entry, the click just made.
        wall.findViewById<View>(com.veldavex.sdk.R.id.ot_tab_clicks).performClick()
        TestSupport.await("the click") { list.adapter.count == 1 }
        assertTrue(texts(list.adapter.getView(0, null, list)).contains("Install Tower Quest"))
    }

    /** The bundled wall opened from the points tab, on one of its tabs once that tab's list has [count] rows. */
    private fun wallTab(tab: Int, count: Int, before: () -> Unit = {}): Pair<OfferWallActivity, ListView> {
        // Offers are awaited before before() runs, so anything it adds on the server comes after
        // the wall's first load and is there for the tab the click switches to; adapter is null
        // until the wall sets one, hence the safe call.
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, shadowOf(openWall("VeldaVex offers")).nextStartedActivity).setup().get()
        val list = wall.findViewById<ListView>(com.veldavex.sdk.R.id.ot_wall_list)
        TestSupport.await("the offers") { list.adapter?.count == 2 }
        before()
        wall.findViewById<View>(tab).performClick()
        TestSupport.await("the tab's rows") { list.adapter.count == count }
        return wall to list
    }

    @Test
    fun aSurveyIsListedAnsweredPageByPageAndCredited() {
        val (wall, list) = wallTab(com.veldavex.sdk.R.id.ot_tab_surveys, 2)
        assertTrue(texts(list.adapter.getView(0, null, list)).containsAll(listOf("Gaming habits", "40", "Points")))
        // Recreating once the first page is shown checks that the survey keeps its place; every
        // view below is looked up on the new activity from screen.get().
        val screen = surveyScreen(wall, list, 0)
        TestSupport.await("the first page") { screen.get().findViewById<View>(com.veldavex.sdk.R.id.input_answer_edit) != null }
        screen.recreate()
        val survey = screen.get()
        val message = survey.findViewById<TextView>(com.veldavex.sdk.R.id.ot_survey_message)
        val next = survey.findViewById<View>(com.veldavex.sdk.R.id.ot_survey_next)
        val questions = survey.findViewById<ViewGroup>(com.veldavex.sdk.R.id.ot_survey_question)
        fun <T : View> find(id: Int) = questions.findViewById<T>(id)
        TestSupport.await("the first page") { find<EditText>(com.veldavex.sdk.R.id.input_answer_edit) != null }
        // Next with an empty answer keeps the page and shows the message instead.
        next.performClick()
        assertEquals("Answer every question", message.text.toString())
        find<EditText>(com.veldavex.sdk.R.id.input_answer_edit).setText("30")
        next.performClick()
        TestSupport.await("the second page") { find<View>(com.veldavex.sdk.R.id.checkbox_layout) != null }
        find<EditText>(com.veldavex.sdk.R.id.input_answer_edit).setText("Tower Quest")
        // With only the input filled, the page is still refused: every question on a page needs an
        // answer before checking one box completes it.
        next.performClick()
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals("Answer every question", message.text.toString())
        (find<LinearLayout>(com.veldavex.sdk.R.id.checkbox_layout).getChildAt(1) as CheckBox).isChecked = true
        next.performClick()
        // The last Next finishes the survey and starts an intent whose data is the survey's thanks
        // page.
        TestSupport.await("the closing page") { survey.isFinishing }
        assertEquals("https://surveys.example/s1/thanks", shadowOf(survey).nextStartedActivity.dataString)
        // The server credits the 40 shown on the row, and the answers it holds, merged over their
        // JSON keys, cover question ids q1 to q4 from both pages.
        val user = TestSupport.server.offerwall.users.getValue(UserRepository(app).getUserId().toString())
        assertEquals(40.0, user.newAmount, 0.0)
        val answered = user.answers.flatMap { it.keySet() }
        assertTrue(answered.containsAll(listOf("q1", "q2", "q3", "q4")))
    }

    /** The survey that the wall's row [index] opens. */
    private fun surveyScreen(wall: OfferWallActivity, list: ListView, index: Int): ActivityController<SurveyActivity> {
        // Clicking a row makes the wall start the survey; the SurveyActivity is built from that
        // recorded intent and returned as a controller, so callers can recreate it.
        list.adapter.getView(index, null, list).performClick()
        return Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(wall).nextStartedActivity).setup()
    }

    private fun survey(wall: OfferWallActivity, list: ListView, index: Int) = surveyScreen(wall, list, index).get()

    @Test
    fun aPageOfTwoInputQuestionsIsAnsweredAndEachSurveyKeepsItsOwnProgress() {
        val (wall, list) = wallTab(com.veldavex.sdk.R.id.ot_tab_surveys, 2)
        val questions = { survey: SurveyActivity -> survey.findViewById<ViewGroup>(com.veldavex.sdk.R.id.ot_survey_question) }
        // mapNotNull keeps only the question views that contain an input field.
        val inputs = { survey: SurveyActivity ->
            questions(survey).let { q -> (0 until q.childCount).mapNotNull { q.getChildAt(it).findViewById<EditText>(com.veldavex.sdk.R.id.input_answer_edit) } }
        }
        val first = survey(wall, list, 0)
        // The first survey's first page has one input; answering it moves that survey to its
        // second page.
        TestSupport.await("the first survey's first page") { inputs(first).size == 1 }
        inputs(first)[0].setText("30")
        first.findViewById<View>(com.veldavex.sdk.R.id.ot_survey_next).performClick()
        TestSupport.await("its second page") { first.findViewById<View>(com.veldavex.sdk.R.id.checkbox_layout) != null }

        // The second survey is opened while the first is part-way through; it starts at its own
        // first page, with two inputs, not at the first survey's second page.
        val second = survey(wall, list, 1)
        TestSupport.await("the second survey's page") { inputs(second).size == 2 }
        // Of all the texts in the container, those ending in a question mark are the question
        // labels, in page order.
        assertEquals(listOf("How many hours a week do you play?", "Which headset do you use?"), texts(questions(second)).filter { it.endsWith("?") })
        inputs(second)[0].setText("12")
        inputs(second)[1].setText("Arctis")
        second.findViewById<View>(com.veldavex.sdk.R.id.ot_survey_next).performClick()
        TestSupport.await("the closing page") { second.isFinishing }
        assertEquals("https://surveys.example/s2/thanks", shadowOf(second).nextStartedActivity.dataString)
        // Only the second survey was finished, so the user's amount is its 20 alone.
        assertEquals(20.0, TestSupport.server.offerwall.users.getValue(UserRepository(app).getUserId().toString()).newAmount, 0.0)
    }

    @Test
    fun aMissingCreditIsReportedOnlyForAClickBetweenHalfAnHourAndTwoWeeksOld() {
        // Two clicks on offer 101 are added after the wall's first load, 60 seconds and 3 × 3600 =
        // 10800 seconds ago. Against the test name's window of 1800 seconds to 14 × 86400 =
        // 1209600 seconds, only the older one qualifies, and the assertions expect it at row 1.
        val (wall, list) = wallTab(com.veldavex.sdk.R.id.ot_tab_clicks, 2) {
            TestSupport.server.offerwall.click(UserRepository(app).getUserId().toString(), 101, secondsAgo = 60)
            TestSupport.server.offerwall.click(UserRepository(app).getUserId().toString(), 101, secondsAgo = 3 * 3600)
        }
        // Each call inflates a fresh row view, so visibility is read from what the adapter binds.
        val button = { i: Int -> list.adapter.getView(i, null, list).findViewById<View>(com.veldavex.sdk.R.id.missing_btn) }
        assertEquals(View.INVISIBLE, button(0).visibility)
        assertEquals(View.VISIBLE, button(1).visibility)
        // Reporting opens MissingActivity; sending the filled form finishes it with a toast, and
        // exactly one ticket with the entered email is stored for the user.
        button(1).performClick()
        val intent = shadowOf(wall).nextStartedActivity
        assertEquals(MissingActivity::class.java.name, intent.component!!.className)
        val form = Robolectric.buildActivity(MissingActivity::class.java, intent).setup().get()
        form.findViewById<EditText>(com.veldavex.sdk.R.id.ot_missing_username).setText("Sam")
        form.findViewById<EditText>(com.veldavex.sdk.R.id.ot_missing_email).setText("sam@example.com")
        form.findViewById<EditText>(com.veldavex.sdk.R.id.ot_missing_description).setText("Installed, no points")
        form.findViewById<View>(com.veldavex.sdk.R.id.ot_missing_send).performClick()
        TestSupport.await("the ticket") { form.isFinishing }
        assertEquals("Ticket received", ShadowToast.getTextOfLatestToast())
        val ticket = TestSupport.server.offerwall.users.getValue(UserRepository(app).getUserId().toString()).tickets.single()
        assertEquals("sam@example.com", ticket["email"])
    }

    @Test
    fun adGateMediaOpensItsPageWithTheUsersId() {
        val screen = openWall("AdGate offers")
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AdGateMediaWebActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AdGateMediaWebActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.activity_web_view_wv)
        // The page loads the wall address ending in the user's id, with mixed HTTP content blocked
        // in the web view.
        assertEquals("https://wall.adgaterewards.com/lansaren/${UserRepository(app).getUserId()}", shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    @Test
    fun fyberIsStartedForThisUserAndItsRequestAnswered() {
        openWall("Fyber offers")
        // Fyber.started holds the user the app started Fyber with, and the toast is the app's
        // message for the answer the request got.
        assertEquals(UserRepository(app).getUserId().toString(), Fyber.started!!.userId)
        assertEquals("The offers are not available now", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOfferwallWithoutNetworkShowsTheAppsMessage() {
        TestSupport.signIn(app)
        // The current network info is kept so finally can put it back; with null set,
        // activeNetworkInfo reports no network for the rest of the test.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            openWall("Fyber offers")
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online)
        }
    }
}
