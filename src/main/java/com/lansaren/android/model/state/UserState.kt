/*
 * Mutable login state that pairs an optional user with a flag, starting with no user and logged
 * out.
 */
package com.lansaren.android.model.state

import com.lansaren.android.model.user.User

class UserState(
        var  user: User? = null,
        var  loggedIn: Boolean = false)
