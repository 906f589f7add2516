/*
 * Stand-in for Fabric (not served): keeps the kits that the app starts with it.
 */
package io.fabric.sdk.android

import android.content.Context

open class Kit

object Fabric {

    val kits = mutableListOf<Kit>()

    @JvmStatic
    fun with(context: Context, vararg kits: Kit): Fabric {
        this.kits.addAll(kits)
        return this
    }
}
