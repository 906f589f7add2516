/*
 * Holds a mutable points count that starts at one.
 */
package com.lansaren.android.data.api.response

class PageRequest {
    var points = 1
}
