/*
 * Shows a success dialog with a title, a description and an optional points count, all passed in
 * through arguments by EarnPointsFactory.newInstance. onCreateDialog reads the arguments and fills
 * the view, and onStart fixes the window width. The shown flag makes repeated show and dismiss
 * calls do nothing.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView

class EarnPointsDialog : DialogFragment() {
    private var shown: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        shown = true
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_earn_points_success, null)

        // Missing values default to empty text and 0 points. The arguments themselves are read
        // without a null check, so the dialog has to be created through newInstance.
        val title = arguments.getString(EarnPointsFactory.PARAM_TITLE, "")
        val description = arguments.getString(EarnPointsFactory.PARAM_DESCRIPTION, "")
        val points = arguments.getInt(EarnPointsFactory.PARAM_POINTS, 0)

        view.findViewById<TypefaceButton>(R.id.dialog_points_success_btn_close).setOnClickListener {
            this.dismiss()
        }
        view.findViewById<TypefaceTextView>(R.id.dialog_points_success_tv_title).text = title
        view.findViewById<TypefaceTextView>(R.id.dialog_points_success_tv_description).text = description
        // A count of 0 hides the points text: 0 is hidden, while 50 shows "50". The text is set
        // either way.
        view.findViewById<TypefaceTextView>(R.id.dialog_points_success_tv_points).visibility = if (points == 0) View.GONE else View.VISIBLE
        view.findViewById<TypefaceTextView>(R.id.dialog_points_success_tv_points).text = points.toString()

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val displayWidth = resources.getDimensionPixelSize(R.dimen.dialog_earn_points_success_width)
            // The width comes from a dimension resource and the height wraps the content; the
            // transparent background leaves only the layout's own drawing visible.
            dialog.window!!.setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun show(manager: FragmentManager, tag: String) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun dismiss() {
        if (shown) {
            // The flag is cleared before closing, so a later show can display the dialog again.
            shown = false
            super.dismiss()
        }
    }

    companion object EarnPointsFactory {
        private const val PARAM_TITLE = "title"
        private const val PARAM_DESCRIPTION = "description"
        private const val PARAM_POINTS = "points"

        fun newInstance(title: String, description: String, points: Int): EarnPointsDialog {
            val dialog = EarnPointsDialog()
            val bundle = Bundle()
            // The bundle is attached before it is filled. The later puts still reach the arguments
            // because the fragment holds that same Bundle object.
            dialog.arguments = bundle
            bundle.putString(PARAM_TITLE, title)
            bundle.putString(PARAM_DESCRIPTION, description)
            bundle.putInt(PARAM_POINTS, points)
            return dialog
        }
    }
}
