/*
 * Walks through the app's API client against the server replacement in one run, where each step
 * builds on the state the previous one left. An inviter signs in first to get a referral code. A
 * fresh user then redeems points and opens the starter chest until it yields a skin, then follows
 * that skin's trade status. After that the user redeems codes, buys points and finally logs out.
 * The error helpers turn a failing call into ErrorHandler's parsed error, so its type or message
 * can be checked.
 */
package com.lansaren.android.data.api

import android.net.Uri
import com.lansaren.android.LansaRenApplication
import com.lansaren.android.TestSupport
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.response.CaseOpenResponse
import com.lansaren.android.model.case_details.CaseDetailsCSGOSkin
import com.lansaren.android.model.case_details.CaseDetailsFilter
import com.lansaren.android.model.case_details.CaseDetailsNote
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.model.case_list.CaseActionButton
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.model.status.CaseStatusInfo
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerContractTest {

    /**
     * A success becomes a plain object and an error becomes its value, so the cast to Throwable
     * fails the test when the call unexpectedly succeeds.
     */
    private fun error(call: Single<*>) = ErrorHandler.fromThrowable(call.map { Any() }.onErrorReturn { it }.blockingGet() as Throwable)
    /**
     * On a Completable, blockingGet returns the error, or null on success, which the !! turns into
     * a failure.
     */
    private fun error(call: Completable) = ErrorHandler.fromThrowable(call.blockingGet()!!)

    @Test
    fun everyCallOfApiHelperGetsItsAnswerFromTheServerReplacement() {
        val app = RuntimeEnvironment.getApplication() as LansaRenApplication
        val inviterId = "steam-inviter-" + System.nanoTime()
        TestSupport.signIn(app, inviterId)
        val inviterCode = app.getApiClient().getProfile().blockingGet().referralCode
        // The second signIn stores a new user's token, and later calls are made as that user until
        // the inviter signs in again below.
        TestSupport.signIn(app)
        val api = app.getApiClient()

        val user = api.getProfileWithResponseHeaders().blockingGet()
        assertEquals("10", user.headers()["api-version"])
        assertTrue(user.body()!!.availablePoints > 0)
        // Redeeming hands over all available points: the amount returned equals what the profile
        // showed, and the next profile shows none left.
        assertEquals(user.body()!!.availablePoints, api.redeemPoints().blockingGet().points)
        assertEquals(0, api.getProfile().blockingGet().availablePoints)
        assertTrue(api.getProfile().blockingGet().nextAccrual > 0)

        val chests = api.getCases(1).blockingGet()
        val starter = chests.items.first() as CaseActionButton
        val details = api.getCaseDetails(starter.id).blockingGet()
        assertTrue(details.cases[0] is CaseDetailsNote && details.cases[1] is CaseDetailsFilter)
        assertTrue(details.cases.any { it is CaseDetailsCSGOSkin })
        assertEquals(ErrorHandler.ErrorType.LOW_LEVEL, error(api.openCase(3)).errorType)

        var opened: CaseOpenResponse? = null
        var bought = 0
        // Opens the chest until a result's first entry is a skin. A NO_POINTS failure must come
        // only when the balance is below the chest's price, and it is met by buying points with a
        // new purchase token each time. Results that aren't skins are opened again.
        while (opened == null) {
            val before = api.getProfile().blockingGet().points
            val result = api.openCase(starter.id).map { it as Any }.onErrorReturn { it }.blockingGet()
            if (result is Throwable) {
                assertTrue(before < starter.points)
                assertEquals(ErrorHandler.ErrorType.NO_POINTS, ErrorHandler.fromThrowable(result).errorType)
                api.buyProduct("points_small", """{"productId":"points_small","purchaseToken":"bought-${bought++}"}""").blockingGet()
            } else if ((result as CaseOpenResponse).cases.firstOrNull() is CaseDetailsSkinInfo) {
                opened = result
            }
        }
        val history = api.getHistory(1).blockingGet()
        val won = history.history.first() as RewardSkin
        // The newest history entry must be the skin just won.
        assertEquals(opened.itemId, won.skinId)
        assertEquals("Add your trade URL", (api.getCaseHistory(won.skinId).blockingGet().cases.last() as CaseStatusInfo).title)
        // Without a trade URL the status asks for one. An empty URL is refused, and a valid one
        // moves the status to an offer sent.
        assertEquals(ErrorHandler.ErrorType.STEAM_TRADE_URL, error(api.changeTradeUrl("")).errorType)
        api.changeTradeUrl("https://steamcommunity.com/tradeoffer/new/?partner=1&token=a").blockingAwait()
        assertEquals("Trade offer sent", (api.getCaseHistory(won.skinId).blockingGet().cases.last() as CaseStatusInfo).title)
        assertTrue(api.getWinnersFeed().blockingGet().caseList.isNotEmpty())

        assertEquals(30, api.sendCode("WELCOME").blockingGet().points)
        // A code pays once: a second use of WELCOME fails with POINTS_TAKEN, and an unknown code
        // comes back with its own message.
        assertEquals(ErrorHandler.ErrorType.POINTS_TAKEN, error(api.sendCode("WELCOME")).errorType)
        assertEquals("Unknown code", error(api.sendCode("NOPE")).message)
        // Using the inviter's code lists it among this user's codes and counts on the inviter's
        // side, which is checked after signing the inviter back in.
        api.sendCode(inviterCode).blockingGet()
        assertEquals(listOf("WELCOME", inviterCode), api.getUserCodes().blockingGet().items.map { it.code })
        assertEquals(0, api.getInvitedUsers().blockingGet().users.size)
        TestSupport.signIn(app, inviterId)
        assertEquals(1, api.getInvitedUsers().blockingGet().users.size)

        val sections = api.getPaymentMethods().blockingGet()
        assertTrue(sections.purchaseMethods.isNotEmpty() && sections.otherMethods.isNotEmpty())
        val receipt = """{"productId":"points_small","purchaseToken":"receipt-1"}"""
        assertEquals(500, api.buyProduct("points_small", receipt).blockingGet().points)
        // Replaying the same purchase token is refused as already taken.
        assertEquals(ErrorHandler.ErrorType.POINTS_TAKEN, error(api.buyProduct("points_small", receipt)).errorType)
        assertEquals(5, api.addPointForWatchedAds().blockingGet().points)
        val picture = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(64)) }
        // changeAvatar takes a file URI, here of a temporary 64-byte file, and the returned URL
        // must lie under avatars/.
        assertTrue(api.changeAvatar(Uri.fromFile(picture).toString()).blockingGet().avatarUrl.startsWith("avatars/"))
        api.registerPush("push-token").blockingAwait()
        api.logout("push-token").blockingAwait()
        // After logout the token no longer works, so the profile call fails with the DEFAULT type.
        assertEquals(ErrorHandler.ErrorType.DEFAULT, error(api.getProfile()).errorType)
    }
}
