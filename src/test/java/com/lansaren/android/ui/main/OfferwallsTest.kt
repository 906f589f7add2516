package com.lansaren.android.ui.main

import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.fyber.Fyber
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.main.payment_page.activity.PaymentPageActivity
import com.lansaren.android.ui.main.payment_page.offerwalls.AdGateMediaWebActivity
import com.veldavex.sdk.OfferWallSettings
import com.veldavex.sdk.SdkConfig
import com.veldavex.sdk.c_2
import com.veldavex.sdk.ui.activity.OfferWallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfferwallsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The offers screen of the points tab's grouped offerwall section, and a tap on one of its walls. */
    private fun openWall(title: String): PaymentPageActivity {
        TestSupport.signIn(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val section = TestSupport.server.app.catalogue.getAsJsonArray("sections").first { it.asJsonObject["type"].asString == "offerwall" }
        val intent = Intent(main, PaymentPageActivity::class.java).putExtra("section",
            com.lansaren.android.model.payment_page.offerwall.OfferwallSection(section.asJsonObject))
        val screen = Robolectric.buildActivity(PaymentPageActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.payment_page_rv)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 3000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }
        row.findViewById<View>(R.id.payment_item_btn_action).performClick()
        return screen
    }

    @Test
    fun theBundledWallOpensForThisUserWithTheServersOffers() {
        val screen = openWall("VeldaVex offers")
        val userId = UserRepository(app).getUserId().toString()
        assertTrue(c_2.a().e())
        assertEquals(userId, OfferWallSettings.getInstance().userId)
        assertEquals("lansaren-app", OfferWallSettings.getInstance().appId)
        assertEquals("http://localhost:8182", SdkConfig.host)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(OfferWallActivity::class.java.name, intent.component!!.className)
        val wall = Robolectric.buildActivity(OfferWallActivity::class.java, intent).setup().get()
        val list = wall.findViewById<ListView>(com.veldavex.sdk.R.id.ot_wall_list)
        TestSupport.await("the offers") { list.adapter.count == 2 }
        val row = list.adapter.getView(0, null, list)
        assertTrue(texts(row).containsAll(listOf("Install Tower Quest", "150", "Points")))
        row.performClick()
        val link = shadowOf(wall).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://offers.example/101?u=$userId", link.dataString)
    }

    @Test
    fun adGateMediaOpensItsPageWithTheUsersId() {
        val screen = openWall("AdGate offers")
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(AdGateMediaWebActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AdGateMediaWebActivity::class.java, intent).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.activity_web_view_wv)).lastLoadedUrl
        assertEquals("https://wall.adgaterewards.com/lansaren/${UserRepository(app).getUserId()}", url)
    }

    @Test
    fun fyberIsStartedForThisUserAndItsRequestAnswered() {
        openWall("Fyber offers")
        assertEquals(UserRepository(app).getUserId().toString(), Fyber.started!!.userId)
        assertEquals("The offers are not available now", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOfferwallWithoutNetworkShowsTheAppsMessage() {
        TestSupport.signIn(app)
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
