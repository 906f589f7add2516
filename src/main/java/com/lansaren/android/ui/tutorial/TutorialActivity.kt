package com.lansaren.android.ui.tutorial

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.ViewIds
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.widget.CirclePageIndicator
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        findViewById<ViewPager>(ViewIds.tutorial_view_pager).apply {
            adapter = TutorialPagerAdapter(supportFragmentManager, this@TutorialActivity)
        }
        findViewById<CirclePageIndicator>(ViewIds.tutorial_indicator)
            .setViewPager(findViewById(ViewIds.tutorial_view_pager))
        findViewById<TextView>(ViewIds.tutorial_tv_skip).onClick {
            startActivity<LoginActivity>()
            finish()

        }
    }
}
