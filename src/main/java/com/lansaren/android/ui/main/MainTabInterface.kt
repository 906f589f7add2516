/*
 * Lets a main-screen tab fragment supply its own title and icon resource.
 */
package com.lansaren.android.ui.main

interface MainTabInterface {
    fun getIconRes(): Int
    fun getTitle(): String
}
