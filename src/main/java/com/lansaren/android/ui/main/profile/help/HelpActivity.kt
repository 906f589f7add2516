/*
 * Help screen with a back arrow and three rows: FAQ, privacy policy and terms. Each row opens
 * WebViewActivity with a title and URL, both taken from string resources.
 */
package com.lansaren.android.ui.main.profile.help

import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lansaren.android.R
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity

class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        findViewById<ImageView>(R.id.help_iv_back).setOnClickListener {
            finish()
        }

        // Each row passes a title resource and a URL resource; only resource ids are given, never
        // raw strings.
        findViewById<RelativeLayout>(R.id.help_rl_faq).setOnClickListener {
             openWebPageById(R.string.text_faq, R.string.faq_url)
        }

        findViewById<RelativeLayout>(R.id.help_rl_privacy_policy).setOnClickListener {
            openWebPageById(R.string.text_privacy_policy, R.string.privacy_policy_url)
        }

        findViewById<RelativeLayout>(R.id.help_rl_terms).setOnClickListener {
            openWebPageById(R.string.text_term_and_conditions, R.string.term_of_use_url)
        }

    }

    /**
     * Resolves both ids and starts WebViewActivity with the "title" and "url" extras.
     */
    private fun openWebPageById(@StringRes titleId: Int, @StringRes urlId: Int) {
        val title = getString(titleId)
        val urlLink = getString(urlId)
        startActivity(Intent(this, WebViewActivity::class.java)
                .putExtra("title", title)
                .putExtra("url", urlLink))
    }

}
