/*
 * A progress dialog with a transparent window background and its own layout. It keeps the activity
 * so that showSafely can skip showing once that activity is finishing. Its hide cancels the dialog
 * instead of only hiding it.
 */
package com.lansaren.android.ui.dialogs

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.lansaren.android.R

class ProcessProgressDialog(private val activity: Activity) : ProgressDialog(activity) {

    init {
        // Runs in init, before onCreate sets the layout; the safe call skips this when there is no
        // window.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_process_progress)
    }

    // Shows the dialog only if it is not already visible and the activity is still alive.
    fun showSafely(cancelable: Boolean) {
        if (!isShowing && !activity.isFinishing) {
            setCancelable(cancelable)
            super.show()
        }
    }

    /**
     * Replaces the base hide with cancel, so the dialog is closed and cancel listeners fire. It
     * does nothing while the dialog is not showing.
     */
    override fun hide() {
        if (isShowing) {
            cancel()
        }
    }
}
