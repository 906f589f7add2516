/*
 * Shows a page in a WebView under a custom toolbar whose back arrow closes the screen. onCreate
 * reads the title, url and isExternalLink extras, fills the toolbar, blocks mixed content where
 * the API allows it, and then hands the WebView to loadContent. External links load exactly as
 * given, with JavaScript and wide-viewport settings turned on. Any other value is treated as a
 * path on a fixed site, with a language suffix from getLanguageCode added to the end.
 */
package com.lansaren.android.ui.main.profile.web_view

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceTextView
import java.util.Locale

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        val isExternalLink = intent.getBooleanExtra("isExternalLink", false)
        setupToolbar(title)
        // mixedContentMode and MIXED_CONTENT_NEVER_ALLOW exist only from Lollipop on, so older
        // devices keep their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.activity_web_view_wv).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        loadContent(url, isExternalLink, findViewById(R.id.activity_web_view_wv))
    }

    private fun setupToolbar(title: String?) {
        setSupportActionBar(findViewById(R.id.activity_web_view_toolbar))
        // The action bar's own title is hidden and the text goes into the custom TypefaceTextView
        // instead. If no support action bar is present, none of this is set up.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            findViewById<Toolbar>(R.id.activity_web_view_toolbar).apply {
                setNavigationIcon(R.drawable.ic_back_arrow)
                setNavigationOnClickListener { finish() }
            }
            findViewById<TypefaceTextView>(R.id.activity_web_view_toolbar_title).text = title
        }
    }

    private fun loadContent(url: String, isExternalLink: Boolean, webView: WebView) {
        when {
            isExternalLink -> {
                webView.settings.loadWithOverviewMode = true
                webView.settings.useWideViewPort = true
                webView.settings.javaScriptEnabled = true
                webView.loadUrl(url)
                // InternalWebViewClient keeps later link clicks inside this WebView.
                webView.webViewClient = InternalWebViewClient()
            }
            !isExternalLink -> webView.loadUrl("https://site.example/${url}${getLanguageCode()}")
        }
    }

    private fun getLanguageCode(): String {
        val country = Locale.getDefault().country

        // Checks the country of the default locale rather than its language. RU or UA, in any
        // case, gives "ru"; every other country gives "en".
        return if (country.equals("ru", ignoreCase = true) || country.equals("ua", ignoreCase = true)) {
            "ru"
        } else {
            "en"
        }
    }

    class InternalWebViewClient : WebViewClient() {

        /**
         * Loading the url in the same view and returning true means the WebView handles each
         * navigation itself instead of passing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
