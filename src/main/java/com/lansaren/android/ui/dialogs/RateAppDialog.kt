/*
 * Asks the user to rate the app. The rate button opens the store listing first; both buttons then
 * tell UserRepository to stop showing the rate prompt and dismiss the dialog. The shown flag
 * ignores a second show while the dialog is up, and lets dismiss act only when the dialog is up.
 * onCancel clears the flag when the user backs out.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import com.lansaren.android.R
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.onClick

class RateAppDialog : DialogFragment() {

    // Guards against showing the dialog more than once at a time.
    private var shown: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val contentView: View = inflater.inflate(R.layout.dialog_rate_app, null)

        contentView.findViewById<TypefaceButton>(R.id.rate_app_btn_rate).onClick {
            ViewUtils.openStoreListing(activity)
            disableRatePromptForever()
        }

        contentView.findViewById<TypefaceButton>(R.id.rate_app_btn_later).onClick {
            disableRatePromptForever()
        }

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(contentView)

        return dialogBuilder.create()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Cancelling with back or an outside touch does not go through dismiss(), so the flag is
        // cleared here; otherwise every later show call would be ignored.
        shown = false
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun dismiss() {
        if (shown) {
            shown = false
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * Both buttons end up here, so choosing "later" turns the prompt off just as rating does.
     */
    private fun disableRatePromptForever() {
        val userRepository = UserRepository(activity)
        userRepository.setShouldShowRateApp(false)
        dismiss()
    }
}
