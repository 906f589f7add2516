/*
 * Mutable holder for session fields. level defaults to 1, and the other fields default to 0 or
 * empty.
 */
package com.lansaren.android.model.user

class SessionState {
    var id: Int = 0
    var name: String = ""
    var level: Int = 1
    var reward: Int = 0
    var avatarUrl: String = ""
}
