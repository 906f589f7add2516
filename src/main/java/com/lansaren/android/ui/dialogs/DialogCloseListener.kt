/*
 * Single-method callback that AdWatchedDialog calls whenever its dialog is dismissed.
 */
package com.lansaren.android.ui.dialogs

interface DialogCloseListener {
    fun onCloseClick()
}
