/*
 * Hosts the onboarding pager. A ViewPager is fed by TutorialPagerAdapter, a CirclePageIndicator is
 * tied to that same pager, and a skip label lets the user leave early.
 */
package com.lansaren.android.ui.tutorial

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.widget.CirclePageIndicator
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        findViewById<ViewPager>(R.id.tutorial_view_pager).apply {
            adapter = TutorialPagerAdapter(supportFragmentManager, this@TutorialActivity)
        }
        findViewById<CirclePageIndicator>(R.id.tutorial_indicator)
            .setViewPager(findViewById(R.id.tutorial_view_pager))
        // Skip opens LoginActivity and finishes this activity, so pressing Back from login does
        // not return to the tutorial.
        findViewById<TextView>(R.id.tutorial_tv_skip).onClick {
            startActivity<LoginActivity>()
            finish()

        }
    }
}
