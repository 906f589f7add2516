/*
 * Robolectric tests cover the invite tab of the main screen: sharing the referral code, listing
 * friends who joined with it, and the list with nobody invited. Accounts are created on the test
 * server through TestSupport.signIn, and a fixed id lets a test sign back in as the same inviter
 * after acting as the friend. Rows are laid out before being read, and loading and image decoding
 * are asynchronous, so checks are polled with TestSupport.await.
 */
package com.lansaren.android.ui.main

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.LansaRenApplication
import com.lansaren.android.R
import com.lansaren.android.TestSupport
import com.lansaren.android.TestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InviteTabTest {

    private val app get() = RuntimeEnvironment.getApplication() as LansaRenApplication

    private fun RecyclerView.texts(): List<String> {
        TestSupport.layOut(this, 2000)
        return texts(this)
    }

    /**
     * Builds a fresh main screen and returns it together with its invite list.
     */
    private fun inviteList(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.findViewById(R.id.invite_rv)
    }

    @Test
    fun theShareCardSharesTheUsersCode() {
        TestSupport.signIn(app)
        val code = TestSupport.account(app).referralCode
        val (main, list) = inviteList()
        TestSupport.await("the code on the card") { list.texts().contains(code) }
        list.findViewById<View>(R.id.invite_rl_referral).performClick()
        // The card starts a chooser whose wrapped send intent carries the code in EXTRA_TEXT.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
    }

    @Test
    fun theUsersInvitedWithTheCodeAreListed() {
        // The nanoTime suffix makes a new inviter account whose id the test can sign in with
        // again.
        val inviterId = "steam-inviter-" + System.nanoTime()
        TestSupport.signIn(app, inviterId)
        val code = TestSupport.account(app).referralCode
        // A second sign-in creates the friend, who then redeems the inviter's code.
        TestSupport.signIn(app)
        app.getApiClient().sendCode(code).blockingGet()
        val bytes = javaClass.getResourceAsStream("/photo.png")!!.readBytes()
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(bytes) }
        // The avatar is uploaded from the test resource through a temporary file, so the friend
        // row has an image to load.
        app.getApiClient().changeAvatar(Uri.fromFile(photo).toString()).blockingGet()
        val friend = TestSupport.account(app)
        TestSupport.signIn(app, inviterId)
        val (_, list) = inviteList()
        // Two rows: the share card plus the one invited friend.
        TestSupport.await("the invited user") { list.adapter!!.itemCount == 2 }
        val texts = list.texts()
        // The expected texts include the friend's first name as rendered, with a trailing space,
        // the friend's level, "+20", and the section header.
        assertTrue(texts.containsAll(listOf(friend.firstName + " ", "${friend.level}", "+20", "Friends who joined with your code")))
        // The image loads asynchronously, so each poll lays the list out again before checking the
        // avatar view.
        TestSupport.await("the friend's avatar") { TestSupport.layOut(list, 2000); list.findViewById<SimpleDraweeView>(R.id.item_invited_iv_avatar).hierarchy.hasImage() }
    }

    @Test
    fun nobodyInvitedLeavesOnlyTheCard() {
        TestSupport.signIn(app)
        val (_, list) = inviteList()
        TestSupport.await("the card") { list.texts().contains(TestSupport.account(app).referralCode) }
        // With nobody invited, the share card is the only row and the section header is absent.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(!list.texts().contains("Friends who joined with your code"))
    }
}
