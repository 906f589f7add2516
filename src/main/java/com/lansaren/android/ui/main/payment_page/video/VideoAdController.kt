/*
 * Contract that AdsActivity drives for each ad network, forwarding its lifecycle callbacks, its
 * state bundles and the load request.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.os.Bundle

interface VideoAdController {

    fun start()

    fun stop()

    fun resume()

    fun pause()

    fun destroy()

    fun release()

    fun loadAd()

    fun setAdObserver(observer: AdObserver)

    fun saveState(outState: Bundle)

    fun restoreState(savedInstanceState: Bundle)

}
