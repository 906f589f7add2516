/*
 * Mutable boolean switch that starts disabled until a caller enables it.
 */
package com.lansaren.android.model.state

class Flag {
    var enabled: Boolean = false
}
