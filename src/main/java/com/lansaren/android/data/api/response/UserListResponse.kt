/*
 * Holds a list of SessionState users, created with an initial capacity of ten.
 */
package com.lansaren.android.data.api.response

import com.lansaren.android.model.user.SessionState

class UserListResponse {
    val users = ArrayList<SessionState>(10)
}
