/*
 * Lists the states a case history entry can be in and which of them need the user to act.
 */
package com.lansaren.android.model.case_list

enum class CaseHistoryStatusType {
    ADDED,
    NO_TRADE_URL,
    CHECK_EMAIL,
    SENT,
    ERROR_OCCURED,
    INVITE_TO_TRADE,
    INVALID_TRADE_URL,
    TOO_MANY_OFFERS,
    MISSED,
    DECLINED,
    DELIVERED,
    EXCHANGED,
    DEFAULT;

    /**
     * Five states return true, and every other state, DEFAULT included, returns false.
     */
    fun requiresAction(): Boolean = when (this) {
        ERROR_OCCURED,
        SENT,
        NO_TRADE_URL,
        INVITE_TO_TRADE,
        INVALID_TRADE_URL -> true
        else -> false
    }
}
