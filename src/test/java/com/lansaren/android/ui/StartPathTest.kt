/*
 * Robolectric tests walk the entry screens: the tutorial, the login buttons, a stored token that
 * skips login, and a failed server sign-in. Each test builds activities with Robolectric and reads
 * the shadow's queue of started activities to see where the app went. Paths that reach the test
 * server call TestSupport.startServer first. Server replies come back asynchronously, so those
 * tests poll with TestSupport.await instead of asserting at once.
 */
package com.lansaren.android.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.auth.SteamLoginActivity
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /**
     * A getter rather than a stored value, so each access asks Robolectric for the application of
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Robolectric's nextStartedActivity removes the intent it returns from the queue, so each call
     * sees the next start; the result is null when nothing was started.
     */
    private fun nextActivity(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun tutorialShowsFourPagesAndBothExitsOpenLogin() {
        val skipped = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = skipped.findViewById<ViewPager>(R.id.tutorial_view_pager)
        // The tutorial pager holds exactly four pages.
        assertEquals(4, pager.adapter!!.count)
        skipped.findViewById<TextView>(R.id.tutorial_tv_skip).performClick()
        assertEquals(LoginActivity::class.java.name, nextActivity(skipped))
        assertTrue(skipped.isFinishing)

        val continued = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val lastPager = continued.findViewById<ViewPager>(R.id.tutorial_view_pager)
        // Index 3 is the fourth and last page.
        lastPager.currentItem = 3
        // ViewPager keeps neighbouring pages attached as children, so the lambda collects the
        // continue button from every attached page and recollects them on each call as pages are
        // attached.
        val buttons = { (0 until lastPager.childCount).mapNotNull { lastPager.getChildAt(it).findViewById<View>(R.id.fragment_tutorial_btn_continue) } }
        TestSupport.await("the last page") { buttons().any { it.visibility == View.VISIBLE } }
        // The page next to the last one is attached too, so exactly one visible button shows that
        // only the last page reveals it.
        assertEquals(1, buttons().count { it.visibility == View.VISIBLE })
        buttons().first { it.visibility == View.VISIBLE }.performClick()
        assertEquals(LoginActivity::class.java.name, nextActivity(continued))
        assertTrue(continued.isFinishing)
    }

    @Test
    fun steamLoginTakesTheIdFromTheCookieAndOpensTheMainScreen() {
        // The Steam result leads to a sign-in against the server, which must already be listening.
        TestSupport.startServer()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_btn_steam).performClick()
        // The login screen starts the Steam screen for a result, so the intent is taken from the
        // for-result queue.
        val steamIntent = shadowOf(login).nextStartedActivityForResult
        assertEquals(SteamLoginActivity::class.java.name, steamIntent.intent.component!!.className)

        val steam = Robolectric.buildActivity(SteamLoginActivity::class.java, steamIntent.intent).setup().get()
        val url = "https://steamcommunity.com/mobilelogin"
        // The cookie holds the id before the URL-encoded separator, and the asserted extra below
        // is exactly that leading part.
        CookieManager.getInstance().setCookie(url, "steamLogin=76561198000000042%7C%7Cabcdef")
        val webView = steam.findViewById<WebView>(R.id.steam_login_wv)
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand to
        // make the activity read the cookie.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(Activity.RESULT_OK, shadowOf(steam).resultCode)
        val result = shadowOf(steam).resultIntent
        assertEquals("76561198000000042", result.getStringExtra("steamId"))

        // Handing the result back starts the server sign-in; the main screen opens only after it
        // answers, hence the wait.
        shadowOf(login).receiveResult(steamIntent.intent, Activity.RESULT_OK, result)
        TestSupport.await("the main screen") { nextActivity(login) == MainActivity::class.java.name }
        // A successful sign-in leaves a non-empty token in UserRepository.
        assertTrue(!UserRepository(login).getToken().isNullOrEmpty())
        assertTrue(login.isFinishing)
    }

    @Test
    fun facebookAndVkButtonsHandTheSignInToTheirSdks() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_btn_facebook).performClick()
        // Facebook's SDK activity is checked by name; for VK only the fact that some activity was
        // started for a result is checked.
        assertEquals("com.facebook.FacebookActivity", shadowOf(login).nextStartedActivityForResult.intent.component!!.className)
        login.findViewById<View>(R.id.login_btn_vk).performClick()
        assertNotNull(shadowOf(login).nextStartedActivityForResult)
    }

    @Test
    fun screensAreDarkBelowTheirContent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The window's decor view is expected to carry a plain ColorDrawable in colorPrimary.
        assertEquals(app.getColor(R.color.colorPrimary), (login.window.decorView.background as ColorDrawable).color)
    }

    @Test
    fun aStoredTokenSkipsLogin() {
        // The token is stored before LoginActivity is created, so the activity forwards to
        // MainActivity during setup.
        TestSupport.signIn(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextActivity(login))
        assertTrue(login.isFinishing)
    }

    @Test
    fun aFailedServerLoginShowsItsError() {
        TestSupport.startServer()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty Steam id goes to the server, whose error text is expected in a toast while the
        // login screen stays open.
        login.onSteamLoginSuccess("")
        TestSupport.await("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No sign-in id", ShadowToast.getTextOfLatestToast())
        assertTrue(!login.isFinishing)
    }
}
