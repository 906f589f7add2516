/*
 * Declares the view and presenter roles; the presenter only supplies a point count.
 */
package com.lansaren.android.ui.main.payment_page.activity

interface PaymentContract {
    interface PaymentView {
    }

    interface PaymentPresenter {
        fun getPoints(): Int
    }
}
