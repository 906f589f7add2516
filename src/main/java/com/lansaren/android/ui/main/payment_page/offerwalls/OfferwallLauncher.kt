/*
 * Opens the offerwall chosen on the payment page, picking one of three providers from the item's
 * offerwallType and passing each the current user id as a string. The VeldaVex path runs its SDK
 * setup only when c_2.a().e() returns false and then makes two OffersInit calls. AdGateMedia opens
 * AdGateMediaWebActivity. Fyber starts its SDK and requests a wall whose result arrives in
 * fyberCallback. Any other type is only logged.
 */
package com.lansaren.android.ui.main.payment_page.offerwalls

import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.fyber.Fyber
import com.fyber.requesters.RequestError
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestCallback
import com.veldavex.sdk.c_2
import com.veldavex.sdk.sdk.OffersInit
import com.lansaren.android.R
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.payment_page.OfferwallItemType
import com.lansaren.android.model.payment_page.offerwall.OfferwallItem
import com.lansaren.android.utils.ViewUtils
import app.logging.Logger
import org.jetbrains.anko.startActivity

class OfferwallLauncher(val activity: FragmentActivity, private val repository: UserRepository) {

    /**
     * Shared by every Fyber request: an error shows a toast, and an available wall is shown by
     * starting the returned intent from activity.
     */
    private val fyberCallback = object : RequestCallback {
        override fun onRequestError(error: RequestError) {
            ViewUtils.showToast(activity, R.string.error_fyber)
        }

        override fun onAdAvailable(intent: Intent) {
            activity.startActivity(intent)
        }
    }

    fun showOfferwall(offerwall: OfferwallItem) {
        val userId = repository.getUserId().toString()

        when (offerwall.offerwallType) {
            OfferwallItemType.VELDAVEX -> showVeldaVex(userId)
            OfferwallItemType.ADGATEMEDIA -> showAdGateMedia(userId)
            OfferwallItemType.FYBER -> showFyber(userId)
            else -> Logger.log("No such offerWall!")
        }
    }

    private fun showVeldaVex(userId: String) {
        initVeldaVex(userId)
        // These run after initVeldaVex on every call, whether or not setup was performed.
        OffersInit.a().a(activity)
        OffersInit.a().b(activity)
    }

    private fun initVeldaVex(userId: String) {
        if (!c_2.a().e()) {
            val offerwallAppId = activity.getString(R.string.veldavex_app_id)
            val offerwallAppSecret = activity.getString(R.string.veldavex_app_secret)
            // The app id and secret come from string resources and are passed together with the
            // user id.
            c_2.a().a(offerwallAppId, offerwallAppSecret, userId)
        }
    }

    private fun showAdGateMedia(userId: String) {
        val title = activity.getString(R.string.text_points)
        // The extra keys must match the ones AdGateMediaWebActivity reads in onCreate.
        activity.startActivity<AdGateMediaWebActivity>("userId" to userId, "title" to title)
    }

    private fun showFyber(userId: String) {
        // When offline, only a no-internet toast appears and Fyber is not started.
        if (!ViewUtils.isOnline(activity)) {
            ViewUtils.showToast(activity, R.string.error_no_internet)
        } else {
            Fyber.with(activity.getString(R.string.fyber_app_id), activity)
                    .withUserId(userId)
                    .withSecurityToken(activity.getString(R.string.fyber_security_token))
                    .start()

            // Connectivity is checked again after start; if it was lost in the meantime, the Fyber
            // error toast is shown and no request is sent.
            if (ViewUtils.isOnline(activity)) {
                OfferWallRequester.create(fyberCallback).request(activity)
            } else {
                ViewUtils.showToast(activity, R.string.error_fyber)
            }
        }
    }
}
