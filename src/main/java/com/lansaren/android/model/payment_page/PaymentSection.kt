/*
 * A labelled, parcelable payment section with visible items, extra items and a collapsible flag.
 */
package com.lansaren.android.model.payment_page

import android.os.Parcelable

interface PaymentSection : Parcelable, LabeledItem {
    val visibleItems: List<LabeledItem>
    val isCollapsible: Boolean
    val extraItems: List<LabeledItem>
}
