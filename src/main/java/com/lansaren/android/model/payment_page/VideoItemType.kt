/*
 * Lists the video item types, including an UNKNOWN entry.
 */
package com.lansaren.android.model.payment_page

enum class VideoItemType {
    VUNGLE, UNITY, UNKNOWN
}
