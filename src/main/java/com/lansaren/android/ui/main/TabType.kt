package com.lansaren.android.ui.main

/**
 * Tabs in pager order. Their ordinals serve as page indices, so this order must match the pager.
 */
enum class TabType {
    CASES,
    HISTORY,
    PAYMENT_PAGE,
    INVITE_USERS,
    PROFILE
}
