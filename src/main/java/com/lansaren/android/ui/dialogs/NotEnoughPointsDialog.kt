/*
 * Tells the user they lack points and shows a message taken from the argument bundle, with two
 * buttons. The get-points button notifies a callback supplied by the host and then closes; the
 * close button only closes. The callback lives only in a field set through
 * setNotEnoughPointsDialogCallback, not in the arguments. After the fragment is re-created it is
 * therefore null until set again, and the get-points button then only closes.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.lansaren.android.R
import kotlinx.android.synthetic.main.dialog_not_enough_points.view.*
import org.jetbrains.anko.onClick

class NotEnoughPointsDialog : DialogFragment() {

    /**
     * Null until setNotEnoughPointsDialogCallback is called; every use goes through a safe call.
     */
    private var callback: NotEnoughPointsCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_not_enough_points, null)
        val message = arguments.getString("message")

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(contentView)

        contentView.dialog_not_enough_points_tv_message.text = message
        contentView.dialog_not_enough_points_btn_get_points.onClick {
            // The host is notified before the dialog is dismissed; with no callback set, the click
            // only closes.
            callback?.onGetPointsClicked()
            dismiss()
        }
        contentView.dialog_not_enough_points_btn_close.onClick {
            dismiss()
        }

        return dialogBuilder.create()
    }

    fun setNotEnoughPointsDialogCallback(notEnoughPointsDialogCallback: NotEnoughPointsCallback) {
        callback = notEnoughPointsDialogCallback
    }

    /**
     * Implemented by whoever needs to react when the user asks to get more points.
     */
    interface NotEnoughPointsCallback {
        fun onGetPointsClicked()
    }

    companion object Factory {
        fun newInstance(message: String): NotEnoughPointsDialog {
            val notEnoughPointsDialog = NotEnoughPointsDialog()
            val args = Bundle()

            args.putString("message", message)

            notEnoughPointsDialog.setArguments(args)
            return notEnoughPointsDialog
        }
    }

}
