/*
 * Splits LabeledItem entries into purchase methods and other methods, with both lists defaulting
 * to empty.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.payment_page.LabeledItem

class PaymentMethodsResponse(
    val purchaseMethods: ArrayList<LabeledItem> = arrayListOf(),
    val otherMethods: ArrayList<LabeledItem> = arrayListOf()
)
