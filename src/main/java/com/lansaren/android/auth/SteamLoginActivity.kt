/*
 * Shows the Steam mobile login page in a WebView and returns the signed-in user's Steam ID to the
 * caller. Cookies are wiped before the page loads. After every finished page, the cookies for that
 * URL are searched for a steamLogin entry. When one is found, its value is cut down to an ID and
 * placed in a steamId extra, and the activity finishes with RESULT_OK for
 * LoginInteractor.handleSteamResult.
 */
package com.lansaren.android.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lansaren.android.R
import kotlinx.android.synthetic.main.activity_steam_login.*

class SteamLoginActivity: AppCompatActivity() {

    private val steamLoginUrl = "https://steamcommunity.com/login/mobile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steam_login)
        steam_login_wv.settings.javaScriptEnabled = true
        steam_login_wv.webViewClient = createWebViewClient()
        // Clearing must come before loadUrl; otherwise a steamLogin cookie left from an earlier
        // session would be read on the first finished page and end the activity at once.
        clearCookies()
        steam_login_wv.loadUrl(steamLoginUrl)
    }

    private fun createWebViewClient(): WebViewClient {
        return object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                val cookie: String? = CookieManager.getInstance().getCookie(url)

                // The Steam ID is the steamLogin cookie value up to the first '%'
                if (!cookie.isNullOrEmpty() ?: false)
                    cookie?.split(" ")?.firstOrNull { it.contains("steamLogin") }
                        ?.apply {
                            // Entries come from splitting on spaces. For "steamLogin=ABC%rest;",
                            // start lands just after '=' and end at the first '%', so the
                            // extracted ID is ABC.
                            val start = indexOf("=") + 1
                            val end = indexOf("%")
                            val extractedSteamId = substring(start, end)
                            val result: Intent = Intent().also {
                                it.putExtra("steamId", extractedSteamId)
                            }
                            finishWithResult(Activity.RESULT_OK, result)
                        }
            }
        }

    }

    private fun clearCookies() {
        when {
            // From LOLLIPOP_MR1 on, CookieManager clears and flushes directly. Older versions wrap
            // the removal in a started CookieSyncManager and sync it afterwards.
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1 -> {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            }
            else -> {
                val cookieSyncMngr = CookieSyncManager.createInstance(this)
                cookieSyncMngr.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.apply {
                    removeAllCookie()
                    removeSessionCookie()
                }
                cookieSyncMngr.stopSync()
                cookieSyncMngr.sync()
            }
        }
    }

    private fun finishWithResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK attaches data. RESULT_CANCELED just finishes, and any other code leaves
        // the activity open.
        when (resultCode) {
            Activity.RESULT_OK -> {
                setResult(resultCode, data)
                finish()
            }
            Activity.RESULT_CANCELED -> finish()
        }
    }
}
