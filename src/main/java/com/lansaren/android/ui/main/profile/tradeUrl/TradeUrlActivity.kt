/*
 * Screen where the user enters or edits a trade URL. It prefills from the "steamId" extra, sends
 * the text to TradeUrlPresenter, and returns the saved text to the caller. The activity implements
 * the view side of TradeUrlContract. The presenter calls showLoading, hideLoading, hideKeyboard,
 * finishWithResult and showError as the update request runs. A link opens an external page in a
 * Custom Tab.
 */
package com.lansaren.android.ui.main.profile.tradeUrl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.ui.widget.ValidateEditText
import com.lansaren.android.utils.ViewUtils

class TradeUrlActivity : AppCompatActivity(), TradeUrlContract.View {

    private var loadingDialog: ProcessProgressDialog? = null
    /**
     * Nullable so onDestroy and applyTradeUrl can use it safely.
     */
    private var presenter: TradeUrlContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_url)

        loadingDialog = ProcessProgressDialog(this)
        // The presenter keeps this activity as its view and is disposed in onDestroy.
        presenter = TradeUrlPresenter(this, UserRepository(this))

        val currentTradeUrl = intent.getStringExtra("steamId")
        // A null or empty extra leaves the field as the layout defines it.
        if (!currentTradeUrl.isNullOrEmpty()) {
            findViewById<ValidateEditText>(R.id.trade_url_et_trade_url).setText(currentTradeUrl)
        }

        findViewById<TypefaceTextView>(R.id.trade_url_tv_link).setOnClickListener {
            openSteamLink()
        }

        findViewById<TypefaceButton>(R.id.trade_url_btn_apply).setOnClickListener {
            applyTradeUrl()
        }

        findViewById<ImageView>(R.id.trade_url_iv_back).setOnClickListener {
            finish()
        }

    }

    override fun onStop() {
        super.onStop()
        // Hides the dialog whenever the screen leaves the foreground, even if a request is still
        // running.
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any running request, so no view callbacks arrive after destruction.
        presenter?.dispose()
    }

    override fun finishWithResult() {
        val result = Intent()
        // The result uses the same "steamId" key that onCreate reads, so the caller can pass it
        // back in next time.
        result.putExtra("steamId", findViewById<ValidateEditText>(R.id.trade_url_et_trade_url).text.toString())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showError(errorObject: ErrorObject) {
        // Network failures and unclassified errors get fixed messages; any other type shows the
        // server-supplied message.
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showToast(this, R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> ViewUtils.showToast(this, R.string.error_internal_error)
            else -> ViewUtils.showToast(this, errorObject.message)
        }
    }

    override fun showLoading() {
        loadingDialog?.showSafely(false)
    }

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    override fun hideKeyboard() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(findViewById<ValidateEditText>(R.id.trade_url_et_trade_url)?.windowToken, 0)
    }

    private fun applyTradeUrl() {
        val text = findViewById<ValidateEditText>(R.id.trade_url_et_trade_url).text
        // Only a truly empty field is rejected; spaces alone still reach the presenter untrimmed.
        if (text.isEmpty()) {
            ViewUtils.showToast(this, R.string.error_empty_trade_url)
        } else {
            presenter?.submit(text.toString())
        }
    }

    private fun openSteamLink() {
        // launchUrl throws ActivityNotFoundException when no app can handle the link.
        try {
            openCustomTab(getString(R.string.text_link_to_steam))
        } catch (e: ActivityNotFoundException) {
            ViewUtils.showToast(this, R.string.error_no_browser)
        }
    }

    private fun openCustomTab(url: String) {
        val customTabsIntent = CustomTabsIntent.Builder()
        customTabsIntent.setShowTitle(true)

        // The toolbar color comes from resources.
        customTabsIntent.setToolbarColor(ContextCompat.getColor(this, R.color.color_main_black))

        customTabsIntent.build().launchUrl(this, Uri.parse(url))
    }

}
