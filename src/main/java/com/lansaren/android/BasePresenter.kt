/*
 * Presenter contract with a single refresh operation that every implementer must provide.
 */
package com.lansaren.android

interface BasePresenter {
    fun refresh()
}
