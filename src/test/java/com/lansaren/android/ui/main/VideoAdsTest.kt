/*
 * Drives the rewarded-video rows of MainActivity's points tab under Robolectric. pointsTab signs
 * in, opens the tab and lays out its list. watch taps a row, builds the AdsActivity the tap
 * requested, waits for it to finish and returns its result to MainActivity, after which each test
 * checks the credited points or a dialog. Tests make a network have nothing by emptying the Unity
 * placements or the Vungle ad flag; these are shared across tests, and restock refills them after
 * every test.
 */
package com.lansaren.android.ui.main

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.ui.dialogs.AdWatchedDialog
import com.lansaren.android.ui.dialogs.NotAvailableDialog
import com.lansaren.android.ui.main.payment_page.video.AdsActivity
import com.lansaren.android.utils.RandomAdsManager
import com.unity3d.ads.UnityAds
import com.vungle.publisher.VunglePub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoAdsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, and mid-test in the recreation test, to undo the emptied Unity
     * placements and Vungle flag, which would otherwise carry into later tests.
     */
    @After
    fun restock() {
        UnityAds.placements.add("rewardedVideo")
        VunglePub.getInstance().hasAd = true
    }

    private lateinit var screen: ActivityController<MainActivity>

    private fun pointsTab(): Pair<MainActivity, RecyclerView> {
        TestSupport.signIn(app)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<TabLayout>(R.id.main_tab_layout).getTabAt(2)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.payment_page_rv)
        TestSupport.await("the sections") { list.adapter!!.itemCount > 0 }
        // rows() only reads attached children, so the list must be laid out before any row can be
        // found.
        TestSupport.layOut(list, 6000)
        return main to list
    }

    /** Taps the row, runs the ad screen it starts and hands its result back; returns the ad screen's intent. */
    private fun watch(main: MainActivity, row: View, started: (ActivityController<AdsActivity>) -> Unit = {}, beforeShowing: (Intent) -> Unit = {}): Intent {
        row.findViewById<View>(R.id.payment_item_btn_action).performClick()
        TestSupport.await("the ad screen") { shadowOf(main).peekNextStartedActivityForResult() != null }
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(AdsActivity::class.java.name, request.component!!.className)
        // Runs between the tap and the ad screen's creation, so a test can read the request's
        // adType and empty a network before AdsActivity looks for an ad.
        beforeShowing(request)
        // Robolectric records started activities but does not launch them, so the ad screen is
        // built here from the very intent MainActivity sent.
        val adsScreen = Robolectric.buildActivity(AdsActivity::class.java, request).setup()
        started(adsScreen)
        val ads = adsScreen.get()
        TestSupport.await("the end of the video", 60000) { ads.isFinishing }
        // Hands the ad screen's result code and data to MainActivity; the tests' waits for points
        // and dialogs come after this delivery.
        shadowOf(main).receiveResult(request, shadowOf(ads).resultCode, shadowOf(ads).resultIntent)
        return request
    }

    private fun rows(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }.filter { texts(it).contains(title) }

    /**
     * Gives false instead of throwing while the fragment or its dialog is still absent, so it can
     * be polled.
     */
    private inline fun <reified T : DialogFragment> MainActivity.shown() =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.dialog?.isShowing == true

    @Test
    fun aVideoPlayedToItsEndOnEitherNetworkCreditsItsPoints() {
        val (main, list) = pointsTab()
        val points = TestSupport.account(app).points
        RandomAdsManager.callCount = 1
        // Each video row is watched in list order and its adType collected; the set check below
        // needs one Unity row and one Vungle row.
        val played = rows(list, "Watch a video").map { row ->
            watch(main, row).getSerializableExtra("adType").also {
                TestSupport.await("the watched dialog") { main.shown<AdWatchedDialog>() }
                main.supportFragmentManager.fragments.filterIsInstance<AdWatchedDialog>().first().dialog.findViewById<View>(R.id.dialog_video_watched_btn_close).performClick()
            } as VideoItemType
        }
        assertEquals(setOf(VideoItemType.UNITY, VideoItemType.VUNGLE), played.toSet())
        TestSupport.await("the credited points") { TestSupport.account(app).points == points + 10 }
        // the third chance of an ad, at the second close, shows one and starts the count again
        assertEquals(0, RandomAdsManager.callCount)
    }

    @Test
    fun theAdScreenAndTheWatchedDialogOutliveARecreation() {
        val (main, list) = pointsTab()
        val points = TestSupport.account(app).points
        // Both networks are emptied before the ad screen is built and refilled as it starts, then
        // it is recreated; the +5 below shows the credit survives that.
        watch(main, rows(list, "Watch a video").first(), started = { ads -> restock(); ads.recreate() }) {
            UnityAds.placements.clear()
            VunglePub.getInstance().hasAd = false
        }
        TestSupport.await("the credited points") { TestSupport.account(app).points == points + 5 }
        TestSupport.await("the watched dialog") { main.shown<AdWatchedDialog>() }
        screen.recreate()
        val restored = screen.get().supportFragmentManager.fragments.filterIsInstance<AdWatchedDialog>().first().dialog
        assertEquals("5", restored.findViewById<TextView>(R.id.dialog_video_watched_tv_points).text.toString())
        // Reset so that a single increment proves the close reached the recreated points tab.
        RandomAdsManager.callCount = 0
        restored.findViewById<View>(R.id.dialog_video_watched_btn_close).performClick()
        TestSupport.await("the close heard by the points tab") { RandomAdsManager.callCount == 1 }
    }

    @Test
    fun aNetworkWithNothingFallsBackToTheOtherAfterItsTimeout() {
        // Grouping the served video section leaves one video row, which single() below requires.
        TestSupport.server.app.catalogue.getAsJsonArray("sections").first { it.asJsonObject["type"].asString == "video" }.asJsonObject.addProperty("grouped", true)
        try {
            val (main, list) = pointsTab()
            val points = TestSupport.account(app).points
            // Empties only the network the request names, so the credit must come from the other
            // one.
            watch(main, rows(list, "Watch a video").single()) { request ->
                when (request.getSerializableExtra("adType")) {
                    VideoItemType.UNITY -> UnityAds.placements.clear()
                    else -> VunglePub.getInstance().hasAd = false
                }
            }
            TestSupport.await("the credited points") { TestSupport.account(app).points == points + 5 }
        } finally {
            // Restored even on failure, since the other tests expect one row per network.
            TestSupport.server.app.catalogue.getAsJsonArray("sections").first { it.asJsonObject["type"].asString == "video" }.asJsonObject.addProperty("grouped", false)
        }
    }

    @Test
    fun noVideoOnTheNetworkShowsTheNotAvailableDialog() {
        val (main, list) = pointsTab()
        UnityAds.placements.clear()
        VunglePub.getInstance().hasAd = false
        val points = TestSupport.account(app).points
        watch(main, rows(list, "Watch a video").first())
        TestSupport.await("the not-available dialog") { main.shown<NotAvailableDialog>() }
        assertEquals(points, TestSupport.account(app).points)
    }
}
