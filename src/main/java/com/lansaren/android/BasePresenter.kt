/*
 * Presenter contract with a single dispose operation that every implementer must provide: it releases
 * the presenter's pending work when its view goes away.
 */
package com.lansaren.android

interface BasePresenter {
    fun dispose()
}
