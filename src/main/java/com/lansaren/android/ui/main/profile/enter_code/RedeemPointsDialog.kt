/*
 * Dialog telling the user how many points a code granted. newInstance stores the count in the
 * arguments, and onCreateDialog writes it into the layout. The OK button dismisses the dialog,
 * then runs dismissCallback. pointsShown guards show and dismiss, so a repeated show or dismiss on
 * the same instance is ignored.
 */
package com.lansaren.android.ui.main.profile.enter_code

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView

class RedeemPointsDialog: DialogFragment() {

    companion object {
        fun newInstance(points: Int): RedeemPointsDialog {
            val dialog = RedeemPointsDialog()
            val args = Bundle()
            args.putInt("points", points)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Defaults to a no-op; the caller sets it after newInstance.
     */
    var dismissCallback: (() -> Unit) = {}

    /**
     * Set by show or onCreateDialog and reset by dismiss. While it is true, show does nothing;
     * while it is false, dismiss does nothing.
     */
    private var pointsShown = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        pointsShown = true
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_redeem_free_points, null)
        val points = arguments!!.getInt("points")

        val builder = AlertDialog.Builder(activity!!)
        builder.setView(view)

        view.findViewById<TypefaceTextView>(R.id.dialog_free_points_tv_points).text = "$points"
        // points both selects the plural form and fills the format argument, so 1 and 5 can pick
        // different strings.
        view.findViewById<TypefaceTextView>(R.id.dialog_free_points_tv_got_free_points_text).text = resources.getQuantityString(R.plurals.plural_code_points, points, points)

        view.findViewById<TypefaceButton>(R.id.dialog_free_points_btn_ok).setOnClickListener {
            dismiss()
            // Runs only after dismiss has been requested, so the reload starts once the dialog is
            // on its way out.
            dismissCallback()
        }

        return builder.create()
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        if(!pointsShown) {
            super.show(manager, tag)
            pointsShown = true
        }
    }

    override fun dismiss() {
        if (pointsShown) {
            pointsShown = false
            super.dismiss()
        }
    }

}
