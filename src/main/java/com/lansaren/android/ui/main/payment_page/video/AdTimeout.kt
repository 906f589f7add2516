/*
 * Runs a 15-second watchdog on the Handler of the thread that built it. If cancelTimeout is not
 * called first, it hides the progress dialog and reports the ad type as unavailable to the
 * observer.
 */
package com.lansaren.android.ui.main.payment_page.video

import android.os.Handler
import com.lansaren.android.model.payment_page.VideoItemType
import com.lansaren.android.ui.dialogs.ProcessProgressDialog

class AdTimeout(
        private val observer: AdObserver?,
        private val dialog: ProcessProgressDialog?,
        private val adType: VideoItemType
) {

    private var handler: Handler? = Handler()

    // Reports the ad type as unavailable when the ad does not start in time
    private val timeoutTask = Runnable {
        cancelTimeout()
        observer?.onAdTypeUnavailable(adType)
    }

    fun startTimeout() {
        handler?.postDelayed(timeoutTask, 15000)
    }

    fun cancelTimeout(){
        dialog?.hide()
        handler?.removeCallbacks(timeoutTask)
        // Clearing the handler makes each AdTimeout one-shot, so startTimeout after any cancel
        // does nothing.
        handler = null
    }
}
