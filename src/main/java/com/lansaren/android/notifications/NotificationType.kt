/*
 * Kinds of push notification; NotificationHelper maps each to the screen a tap opens.
 */
package com.lansaren.android.notifications

enum class NotificationType {
    OFFERWALL, SHOW_GIFTERS, REFERRAL_CODE_USED, POINTS, NEW_CHEST_AVAILABLE, SHOW_REWARD_DETAILS, DEFAULT
}
