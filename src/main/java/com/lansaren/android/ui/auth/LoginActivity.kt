/*
 * The activity is both the provider callback and the view. The LoginInteractor receives this
 * activity and reports to the Callback methods, each success is wrapped in AuthTokens and passed
 * to LoginPresenter, and the presenter gets the activity as its view. Activity results must be
 * forwarded to the interactor.
 */
package com.lansaren.android.ui.auth

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.lansaren.android.R
import com.lansaren.android.auth.LoginInteractor
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.auth.AuthTokens
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.utils.ViewUtils
import com.vk.sdk.VKAccessToken
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

/**
 * Signs in with Steam, Facebook or VK, then with the app's server; a user who has a token goes straight on
 * to the main screen.
 */
class LoginActivity : AppCompatActivity(), AuthContract.Callback, AuthContract.AuthView {

    /**
     * Both stay null when onCreate leaves early for a user who is already signed in, and every ?.
     * call then does nothing.
     */
    private var interactor: LoginInteractor? = null
    private var presenter: LoginPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = UserRepository(this)
        // An empty stored token counts as none. Otherwise the layout is never set and the activity
        // goes straight to the main screen.
        if (!repository.getToken().isNullOrEmpty()) return onLoginSuccess()
        setContentView(R.layout.activity_login)
        interactor = LoginInteractor(this, this, this)
        presenter = LoginPresenter(repository, this)
        login_btn_steam.setOnClickListener { interactor?.loginWithSteam() }
        login_btn_facebook.setOnClickListener { interactor?.loginWithFacebook() }
        login_btn_vk.setOnClickListener { interactor?.loginWithVk() }
    }

    /**
     * Every result is passed on unfiltered; when the interactor was never made, it is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        interactor?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The presenter is disposed before super.onDestroy, so its work is stopped while the activity
     * is still whole.
     */
    override fun onDestroy() {
        presenter?.dispose()
        super.onDestroy()
    }

    override fun onFacebookLoginSuccess(token: String) {
        presenter?.login(AuthTokens(token = token))
    }

    /**
     * A cancelled Facebook sign-in leaves the screen as it is, with no message.
     */
    override fun onFacebookLoginCancelled() {}

    /**
     * A null message falls back to the generic internal-error text, as it does for VK.
     */
    override fun onFacebookLoginError(message: String?) {
        ViewUtils.showToast(this, message ?: getString(R.string.error_internal_error))
    }

    override fun onVkLoginSuccess(token: VKAccessToken) {
        // The username field carries the VK user id, not a display name.
        presenter?.login(AuthTokens(token = token.accessToken, email = token.email, username = token.userId))
    }

    override fun onVkLoginError(message: String?) {
        ViewUtils.showToast(this, message ?: getString(R.string.error_internal_error))
    }

    /**
     * Steam gives only an id; the token, email and username stay null and are left out of the
     * login form.
     */
    override fun onSteamLoginSuccess(steamId: String) {
        presenter?.login(AuthTokens(steamId = steamId))
    }

    override fun showLoading() {
        login_progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        login_progress.visibility = View.GONE
    }

    /**
     * finish removes this screen from the back stack, so pressing back on the main screen does not
     * return to login.
     */
    override fun onLoginSuccess() {
        startActivity<MainActivity>()
        finish()
    }

    override fun showError(error: ErrorObject) {
        // The order matters: an IO error always shows the no-internet text, even if it has a
        // message. Otherwise an empty message shows the generic text, and any other message is
        // shown as it is.
        when {
            error.errorType == ErrorHandler.ErrorType.IO -> ViewUtils.showToast(this, R.string.error_no_internet)
            error.message.isEmpty() -> ViewUtils.showToast(this, R.string.error_internal_error)
            else -> ViewUtils.showToast(this, error.message)
        }
    }
}
