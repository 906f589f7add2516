/*
 * Hosts the payment page fragment in main_container and writes the user's point count into the
 * toolbar.
 */
package com.lansaren.android.ui.main.payment_page.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.main.payment_page.PaymentPageFragment

class PaymentPageSingleFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_page_single)
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, PaymentPageFragment(), "PaymentPageFragment")
            .commit()
        val userRepository = UserRepository(this)
        // Read once when the activity is created; this code never refreshes the number while the
        // screen stays open.
        findViewById<TextView>(R.id.main_toolbar_tv_points).text = "${userRepository.getUserPoints()}"
    }
}
