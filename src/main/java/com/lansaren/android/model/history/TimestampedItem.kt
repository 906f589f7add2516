/*
 * Holds a nullable timestamp, which must be non-null before it can be passed to formatDate.
 */
package com.lansaren.android.model.history

class TimestampedItem : DateFormatting {
    var timestamp: Long? = null
}
