/*
 * Common type for anything that is shown with a text label.
 */
package com.lansaren.android.model.payment_page

interface LabeledItem {
    val label: String
}
