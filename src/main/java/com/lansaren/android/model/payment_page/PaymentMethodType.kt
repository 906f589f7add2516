/*
 * Lists the payment page method types, including INFO and an UNKNOWN entry.
 */
package com.lansaren.android.model.payment_page

enum class PaymentMethodType {
    DAILY, PURCHASE, VIDEO, OFFERWALL, REFERRAL, INVITE_USERS, GIFT_US, INFO, UNKNOWN
}
