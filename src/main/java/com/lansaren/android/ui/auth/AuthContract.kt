/*
 * Groups the sign-in contracts: Callback receives each provider's outcome, AuthView is what the
 * presenter is given to drive the screen, and Presenter asks only that it be disposed.
 */
package com.lansaren.android.ui.auth

import com.lansaren.android.data.api.error.ErrorObject
import com.vk.sdk.VKAccessToken

interface AuthContract {

    interface Callback {
        fun onFacebookLoginSuccess(token: String)
        fun onFacebookLoginCancelled()
        fun onFacebookLoginError(message: String?)
        fun onVkLoginSuccess(token: VKAccessToken)
        fun onVkLoginError(message: String?)
        fun onSteamLoginSuccess(steamId: String)
    }

    interface AuthView {
        fun showLoading()
        fun hideLoading()
        fun onLoginSuccess()
        fun showError(error: ErrorObject)
    }

    interface Presenter {
        fun dispose()
    }
}
