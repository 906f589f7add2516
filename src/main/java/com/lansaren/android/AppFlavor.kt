/*
 * Declares three constants, CSGO, PUBG and VIPCSGO, and has no other values or behavior.
 */
package com.lansaren.android

enum class AppFlavor{CSGO, PUBG, VIPCSGO}
