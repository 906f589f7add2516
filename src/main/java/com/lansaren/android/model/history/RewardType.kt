/*
 * Lists the kinds of reward: points, an item, nothing, or a default.
 */
package com.lansaren.android.model.history

enum class RewardType {
    POINTS, ITEM, EMPTY, DEFAULT
}
