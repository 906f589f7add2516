/*
 * Supplies the activity's point count by asking the user repository on every call, without caching
 * it.
 */
package com.lansaren.android.ui.main.payment_page.activity

import com.lansaren.android.data.repository.UserRepository

class PaymentPagePresenter(private val view: PaymentContract.PaymentView,
                           private val repository: UserRepository) : PaymentContract.PaymentPresenter {
    override fun getPoints(): Int {
        return repository.getUserPoints()
    }
}
