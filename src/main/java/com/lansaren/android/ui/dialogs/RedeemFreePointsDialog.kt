/*
 * Announces free points the user has received. newInstance stores the count in the arguments, and
 * onCreateDialog shows it together with a pluralised sentence. If the hosting activity implements
 * RedeemFreePointsCallback, it is picked up in onCreateDialog. It is then told onDismissed when
 * the OK button dismisses the dialog or the user cancels it. The shown flag keeps show and dismiss
 * from acting twice.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.lansaren.android.R
import kotlinx.android.synthetic.main.dialog_redeem_free_points.view.*
import org.jetbrains.anko.onClick

class RedeemFreePointsDialog : DialogFragment() {

    // Guards against showing the dialog more than once at a time.
    private var shown: Boolean = false
    private var callback: RedeemFreePointsCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        shown = true
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_redeem_free_points, null)

        val points = arguments.getInt("points")

        // as? gives null when the activity does not implement the interface, and the onDismissed
        // calls are then skipped.
        callback = activity as? RedeemFreePointsCallback

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(contentView)

        contentView.dialog_free_points_tv_points.text = "" + points

        // The count chooses the plural form and is also its format argument. For example, 1 picks
        // the singular form and 5 the plural form, and the chosen text is placed into
        // text_free_points.
        val pointsText = resources.getQuantityString(R.plurals.plural_free_points, points, points)

        contentView.dialog_free_points_tv_got_free_points_text.text = String.format(getString(R.string.text_free_points), pointsText)

        contentView.dialog_free_points_btn_ok.onClick {
            dismiss()
        }

        return dialogBuilder.create()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun dismiss() {
        if (shown) {
            // The flag is cleared only after the real dismiss, and the host is told last, so it
            // sees a dialog that is already closing.
            super.dismiss()
            shown = false
            callback?.onDismissed()
        }
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Cancelling bypasses dismiss(), so the host is notified here as well.
        callback?.onDismissed()
    }

    interface RedeemFreePointsCallback {
        fun onDismissed()
    }

    companion object Factory {
        fun newInstance(points: Int): RedeemFreePointsDialog {
            val redeemFreePointsDialog = RedeemFreePointsDialog()
            val args = Bundle()

            args.putInt("points", points)

            redeemFreePointsDialog.setArguments(args)
            return redeemFreePointsDialog
        }
    }

}
