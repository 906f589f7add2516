/*
 * Runs a Facebook, VK or Steam login for an activity and reports the outcome through
 * AuthContract.Callback. Each login method records its provider in loginType before starting.
 * onActivityResult then uses that value to pass the returned result to VKSdk, the Facebook
 * callbackManager or handleSteamResult. The host activity has to forward its onActivityResult
 * calls here, or no callback ever fires.
 */
package com.lansaren.android.auth

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.lansaren.android.ActivityResultHandler
import com.lansaren.android.ui.auth.AuthContract
import org.jetbrains.anko.startActivityForResult

class LoginInteractor(private val activity: AppCompatActivity,
                      val callback: AuthContract.Callback,
                      private val view: AuthContract.AuthView):ActivityResultHandler() {
    /**
     * Used only to start SteamLoginActivity; returned results are routed by loginType, not by this
     * code.
     */
    private val requestCode = 666


    enum class LoginType{
        FB, VK, STEAM
    }

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Stays null until a login method runs. Only those methods change it, so later results keep
     * going to the last chosen provider.
     */
    private var loginType: LoginType? = null

    private val facebookCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            callback.onFacebookLoginSuccess(result.accessToken.token)
        }

        override fun onCancel() {
            callback.onFacebookLoginCancelled()
        }

        override fun onError(error: FacebookException?) {
            callback.onFacebookLoginError(error?.message)
        }
    }

    private val vkCallback: VKCallback<VKAccessToken> = object : VKCallback<VKAccessToken>{
        override fun onResult(result: VKAccessToken) {
            callback.onVkLoginSuccess(result)
        }

        override fun onError(error: VKError) {
            callback.onVkLoginError(error.errorMessage)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (loginType == null)
            super.onActivityResult(requestCode, resultCode, data)
        else {
            when (loginType) {
                LoginType.VK -> VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)
                LoginType.FB -> callbackManager.onActivityResult(requestCode, resultCode, data)
                LoginType.STEAM -> handleSteamResult(resultCode, data)
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    /**
     * Declared after callbackManager and facebookCallback so both are initialized when registered.
     * Facebook results reach facebookCallback only through callbackManager.onActivityResult.
     */
    init {
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
    }

    fun loginWithFacebook() {
        // Logging out first drops any cached Facebook session, so the user goes through a fresh
        // login.
        LoginManager.getInstance().logOut()
        loginType = LoginType.FB
        LoginManager.getInstance().logInWithReadPermissions(activity, facebookPermissions)
    }

    fun loginWithVk() {
        loginType = LoginType.VK
        // Requests the email scope; the token comes back through VKSdk.onActivityResult and
        // vkCallback.
        VKSdk.login(activity, "email")
    }

    fun loginWithSteam() {
        loginType = LoginType.STEAM
        activity.startActivityForResult<SteamLoginActivity>(requestCode)
    }

    private val facebookPermissions: List<String>
        get() = listOf("public_profile", "email")

    private fun handleSteamResult(resultCode: Int, data: Intent?) {
        // Zero is Activity.RESULT_CANCELED, so a cancelled or backed-out Steam screen produces no
        // callback. A result without a steamId extra produces none either.
        if (resultCode != 0)
            data?.getStringExtra("steamId")?.let {
                callback.onSteamLoginSuccess(it)
            }
    }
}
