/*
 * Holds one mutable token string for an API response.
 */
package com.lansaren.android.data.api.response

class AuthToken(var token: String = "")
