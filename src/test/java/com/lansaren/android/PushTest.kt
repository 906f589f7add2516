/*
 * Checks the push service against the notification manager and the server replacement. The first
 * test feeds one message of each type through onMessageReceived, each with its index as id. It
 * then looks up each notification by that index and checks its title, its text and the screen its
 * intent opens. The second test checks that a new token reaches both the server and the app's
 * store, and that handing over the same token again does not set it on the server.
 */
package com.lansaren.android

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.lansaren.android.notifications.PushMessagingService
import com.lansaren.android.ui.case_details.CaseDetailsActivity
import com.lansaren.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun eachPushedMessagePostsItsNotificationThatOpensItsScreen() {
        val service = Robolectric.setupService(PushMessagingService::class.java)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each type maps to its expected target: "details" and "history" are CaseDetailsActivity
        // states, and a number is a MainActivity tab position.
        val expected = mapOf("new_chest_available" to "details", "show_reward_details" to "history", "offerwall" to "2",
            "show_gifters" to "0", "referral_code_used" to "3", "points" to "2")
        // mapOf keeps insertion order, so the index used here as message id matches the one used
        // below to find each notification.
        expected.keys.forEachIndexed { id, type ->
            service.onMessageReceived(RemoteMessage(mapOf("id" to "$id", "type" to type, "title" to "Title $type", "alert" to "Text $type", "case_id" to "7")))
        }
        expected.entries.forEachIndexed { id, (type, screen) ->
            val notification = shadowOf(manager).getNotification(id)
            assertEquals("Title $type", shadowOf(notification).contentTitle.toString())
            assertEquals("Text $type", shadowOf(notification).contentText.toString())
            val intent = shadowOf(notification.contentIntent).savedIntent
            when (screen) {
                "details", "history" -> {
                    assertEquals(CaseDetailsActivity::class.java.name, intent.component!!.className)
                    // case_id 7 is sent as text in the message and expected back as an int extra
                    // named id.
                    assertEquals(7, intent.getIntExtra("id", 0))
                    assertEquals(if (screen == "details") CaseDetailsActivity.ScreenState.DETAILS else CaseDetailsActivity.ScreenState.HISTORY,
                        intent.getSerializableExtra("screen_state"))
                }
                else -> {
                    assertEquals(MainActivity::class.java.name, intent.component!!.className)
                    assertEquals(screen.toInt(), intent.getIntExtra("tabPosition", -1))
                }
            }
        }
    }

    @Test
    fun aNewPushTokenIsSentOnce() {
        TestSupport.signIn(app)
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // Deleting the instance id first, so the token fetched next is a fresh one.
        FirebaseInstanceId.getInstance().deleteInstanceId()
        val token = FirebaseInstanceId.getInstance().token!!
        service.onNewToken(token)
        TestSupport.await("the token on the server and in the app") {
            TestSupport.account(app).pushToken == token && com.lansaren.android.data.repository.UserRepository(app).getFcmId() == token
        }
        // Clearing the server's copy shows whether the second call with the same token writes it
        // again.
        TestSupport.account(app).pushToken = null
        service.onNewToken(token)
        // A short sleep and one looper pass give any background send time to land before checking
        // that nothing was written.
        Thread.sleep(300)
        TestSupport.await { true }
        assertNull(TestSupport.account(app).pushToken)
    }
}
