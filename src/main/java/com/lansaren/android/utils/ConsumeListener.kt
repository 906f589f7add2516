/*
 * A single shared listener for purchase-consumption results. An OK code only writes a success log
 * line. Any other code records a generic exception in Crashlytics and writes a failure log line.
 * The purchase token is not used.
 */
package com.lansaren.android.utils

import app.logging.Logger
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.ConsumeResponseListener
import com.crashlytics.android.Crashlytics

/**
 * Logs the result of consuming a purchase.
 */
internal object ConsumeListener : ConsumeResponseListener {

    override fun onConsumeResponse(responseCode: Int, purchaseToken: String?) {
        when (responseCode) {
            BillingResponse.OK -> Logger.log("ConsumeResponseListener. SUCCESS")

            else -> {
                Crashlytics.logException(Exception("Fail to consume purchase."))
                Logger.log("ConsumeFailed.")
            }
        }
    }
}
