package com.lansaren.android.model.history

class RewardRecord : DateFormatting {
    var label: String? = null
    var timestamp: Long = 0
    var quantity: Int = 0
}
