/*
 * Shows a small dialog with a level number and a message. newInstance puts both into the
 * fragment's argument bundle under "level" and "message", and onCreateDialog reads them back from
 * there. Because the values live in the arguments rather than in fields, a fragment that is
 * re-created still finds them.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.lansaren.android.R
import kotlinx.android.synthetic.main.dialog_low_level.view.*
import org.jetbrains.anko.onClick

class LowLevelDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_low_level, null)

        // If "level" is missing, getInt gives 0, and the dialog then shows "0".
        val level = arguments.getInt("level")
        val message = arguments.getString("message")

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(contentView)

        // Prepending "" turns the Int into the CharSequence that text needs, so level 7 shows as
        // "7".
        contentView.dialog_low_level_tv_level.text = "" + level
        contentView.dialog_low_level_tv_message.text = message

        // The close button just dismisses; no result is passed back to the caller.
        contentView.dialog_low_level_btn_close.onClick {
            dismiss()
        }

        return dialogBuilder.create()
    }

    companion object Factory {
        fun newInstance(level: Int, message: String): LowLevelDialog {
            val lowLevelDialog = LowLevelDialog()
            val args = Bundle()

            args.putInt("level", level)
            args.putString("message", message)

            lowLevelDialog.setArguments(args)
            return lowLevelDialog
        }
    }

}
