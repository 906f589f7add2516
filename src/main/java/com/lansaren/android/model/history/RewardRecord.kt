/*
 * Holds a reward history entry's status message, timestamp and points, and can format dates.
 */
package com.lansaren.android.model.history

class RewardRecord : DateFormatting {
    var statusMessage: String? = null
    var timestamp: Long = 0
    var points: Int = 0
}
