/*
 * Stand-in for Fyber's offer wall requester (not served). A request reaches no Fyber server, so it answers
 * with a request error.
 */
package com.fyber.requesters

import android.content.Context
import android.content.Intent
import com.fyber.Fyber

enum class RequestError(val description: String) {
    SDK_NOT_STARTED("The SDK was not started"),
    NETWORK_ERROR("The offer wall server can't be reached")
}

interface RequestCallback {
    fun onRequestError(error: RequestError)
    fun onAdAvailable(intent: Intent)
}

class OfferWallRequester private constructor(private val callback: RequestCallback) {

    fun request(context: Context) {
        callback.onRequestError(if (Fyber.started == null) RequestError.SDK_NOT_STARTED else RequestError.NETWORK_ERROR)
    }

    companion object {
        @JvmStatic
        fun create(callback: RequestCallback) = OfferWallRequester(callback)
    }
}
