/*
 * Shows a dialog built from a custom layout whose close button dismisses it. onStart then sizes
 * the window to a fixed width from resources, with height following the content and a transparent
 * background, so only the layout's own drawing shows.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton

class NotAvailableDialog: DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_video_ad_not_available, null)
        view.findViewById<TypefaceButton>(R.id.dialog_video_ad_not_available_btn_close)
                .setOnClickListener { dismiss() }
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart, once the dialog from onCreateDialog exists. The null
        // check skips this when the fragment holds no dialog.
        dialog?.apply {
            val width = resources.getDimensionPixelSize(R.dimen.watch_ads_dialog_width)
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}
