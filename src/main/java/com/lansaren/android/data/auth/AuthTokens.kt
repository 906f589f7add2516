package com.lansaren.android.data.auth

/**
 * What a sign-in gave: a Facebook or VK token, or a Steam id, with the email and user name where the
 * provider tells them.
 */
class AuthTokens(val token: String? = null,
                 val steamId: String? = null,
                 val email: String? = null,
                 val username: String? = null)
