/*
 * Hosts an offerwall page in a WebView, taking the title and user id from the launching intent's
 * "title" and "userId" extras. onCreate sets the layout first, because both setupToolbar and
 * loadOfferPage look up views in it. It then prepares the toolbar and loads the URL formatted from
 * the link resource, the key resource and the user id.
 */
package com.lansaren.android.ui.main.payment_page.offerwalls

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceTextView

class AdGateMediaWebActivity : AppCompatActivity() {

  private val finishListener: View.OnClickListener = View.OnClickListener({ finish() })
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)
    val title = intent.getStringExtra("title")
    val userId = intent.getStringExtra("userId")
    setupToolbar(title)
    loadOfferPage(userId)
  }

  private fun loadOfferPage(userId: String) {
    val webView = findViewById<WebView>(R.id.activity_web_view_wv)
    webView.settings.javaScriptEnabled = true
    webView.settings.javaScriptCanOpenWindowsAutomatically = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and later, HTTP content inside an HTTPS page is blocked; older versions keep the
      // WebView default.
      webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }
    // The user id is passed into the offerwall link
    webView.loadUrl(getString(R.string.text_format_adgatemedia_link, getString(R.string.adgatemedia_key), userId))
  }

  private fun setupToolbar(title: String) {
    setSupportActionBar(findViewById<Toolbar>(R.id.activity_web_view_toolbar))
    val actionBar = supportActionBar
    if (actionBar != null) {
      // Back navigation is handled by the navigation icon's listener, which finishes the activity,
      // instead of the Up action.
      actionBar.setDisplayHomeAsUpEnabled(false)
      findViewById<Toolbar>(R.id.activity_web_view_toolbar)
          .setNavigationIcon(R.drawable.ic_back_arrow)
      findViewById<Toolbar>(R.id.activity_web_view_toolbar)
          .setNavigationOnClickListener(finishListener)
    }
    // The toolbar is hidden after this setup, while the title still goes to its separate text
    // view.
    findViewById<Toolbar>(R.id.activity_web_view_toolbar).visibility = View.GONE
    findViewById<TypefaceTextView>(R.id.activity_web_view_toolbar_title).text = title
  }
}
