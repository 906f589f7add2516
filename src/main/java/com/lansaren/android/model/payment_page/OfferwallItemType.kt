/*
 * Lists the offerwall item types, including an UNKNOWN entry.
 */
package com.lansaren.android.model.payment_page

enum class OfferwallItemType {
    VELDAVEX, ADGATEMEDIA, FYBER, UNKNOWN
}
