/*
 * Opens VideolabActivity directly under Robolectric against the local test server and checks its
 * two outcomes: a timed video that ends in a reward, and a server error shown in a dialog whose
 * button finishes the screen. openLab builds a plain host activity, calls OffersInit.a().a on it,
 * then builds the lab from the intent the host started, so both tests go through the same extras.
 */
package com.veldavex.sdk.videolab

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.lansaren.android.TestSupport
import com.veldavex.sdk.R
import com.veldavex.sdk.sdk.OffersInit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoLabTest {

    /** Nothing in the app opens the video lab; this host prepares the SDK and opens it for one of its users. */
    private fun openLab(userId: String): VideolabActivity {
        TestSupport.startServer()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OffersInit.a().a(host)
        // The error test passes an empty string as PUBUID here, which the server answers with its
        // missing-user error.
        host.startActivity(Intent(host, VideolabActivity::class.java)
            .putExtra("SECRETKEY", "lansaren-secret").putExtra("PUBUID", userId).putExtra("APPID", "lansaren-app"))
        // Robolectric does not launch the started activity, so the lab is built from the captured
        // intent.
        return Robolectric.buildActivity(VideolabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun theLabPlaysCountsDownAndRewardsAfterTheWatchedSeconds() {
        val videolab = TestSupport.server.app.catalogue.getAsJsonObject("offerwall").getAsJsonObject("videolab")
        // Shortens the served watch time so the countdown starts at 00:02; the finally block
        // restores 20 for other tests.
        videolab.addProperty("seconds", 2)
        try {
            val lab = openLab("lab-viewer")
            val timeLeft = lab.findViewById<TextView>(R.id.ot_vl_timeLeft)
            val video = lab.findViewById<WebView>(R.id.ot_vl_webview)
            lab.findViewById<View>(R.id.ot_vl_btn_start).performClick()
            TestSupport.await("the video") { shadowOf(video).lastLoadedUrl == "https://videos.example/lab/player" }
            // Reports a failed load for an image inside the page, not the main frame, straight to
            // the lab's WebViewClient.
            shadowOf(video).webViewClient.onReceivedError(video, object : WebResourceRequest {
                override fun getUrl() = Uri.parse("https://videos.example/lab/banner.png")
                override fun isForMainFrame() = false
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }, null)
            // a part of the page that fails to load leaves the video playing
            assertEquals("https://videos.example/lab/player", shadowOf(video).lastLoadedUrl)
            assertEquals("https://videos.example/lab/partner", shadowOf(lab.findViewById<WebView>(R.id.tp_web_view)).lastLoadedUrl)
            TestSupport.await("the countdown") { timeLeft.text.toString() == "00:02" }
            TestSupport.await("the reward") { timeLeft.text.toString() == "You have been rewarded!" }
            // The reward is recorded on the server for this user as exactly 5.0, with zero
            // tolerance.
            assertEquals(5.0, TestSupport.server.offerwall.users.getValue("lab-viewer").newAmount, 0.0)
            lab.findViewById<View>(R.id.ot_vl_btn_close).performClick()
            TestSupport.await("the close") { lab.isFinishing }
        } finally {
            videolab.addProperty("seconds", 20)
        }
    }

    @Test
    fun anErrorFromTheServerIsShownAndItsButtonClosesTheLab() {
        val lab = openLab("")
        lab.findViewById<View>(R.id.ot_vl_btn_start).performClick()
        // getLatestDialog is null until some dialog exists, hence ?. in the wait.
        TestSupport.await("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Missing user id", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The neutral button is the one that finishes the lab.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        TestSupport.await("the close") { lab.isFinishing }
    }
}
