/*
 * Stand-in for the Fyber SDK (not served): it keeps the app id, user and security token that it is started
 * with; its offer wall requester answers that no wall is available, since no Fyber server can be reached.
 */
package com.fyber

import android.content.Context

class Fyber private constructor(val appId: String, val context: Context) {

    var userId: String? = null
        private set
    var securityToken: String? = null
        private set

    fun withUserId(userId: String) = apply { this.userId = userId }

    fun withSecurityToken(token: String) = apply { securityToken = token }

    fun start(): Fyber {
        started = this
        return this
    }

    companion object {
        @JvmStatic
        var started: Fyber? = null
            private set

        @JvmStatic
        fun with(appId: String, context: Context) = Fyber(appId, context)
    }
}
