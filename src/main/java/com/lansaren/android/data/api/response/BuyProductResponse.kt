/*
 * Immutable data class carrying one points count from a purchase response.
 */
package com.lansaren.android.data.api.response

data class BuyProductResponse(val points: Int)
