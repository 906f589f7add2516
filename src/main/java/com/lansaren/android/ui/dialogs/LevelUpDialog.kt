/*
 * Shows a level-up dialog with the level reached, the bonus points and a redeem button.
 * LevelUpFactory.newInstance stores the level and the reward in arguments. onCreateDialog reads
 * them, formats the texts from string resources and builds the dialog, and onStart clears the
 * window background. The shown flag, set in onCreateDialog and show and cleared in dismiss, keeps
 * repeated calls from showing or dismissing twice.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import com.lansaren.android.AppFlavor
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView

class LevelUpDialog : DialogFragment() {
    private var listener: LevelUpListener? = null
    private var shown: Boolean = false

    interface LevelUpListener {
        fun onRedeemClick()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        shown = true
        // Both values default to 1 when missing. The arguments are read without a null check, so
        // the dialog has to be created through newInstance.
        val level = arguments.getInt(LevelUpFactory.PARAM_LEVEL, 1)
        val rewardPoint = arguments.getInt(LevelUpFactory.PARAM_POINT, 1)

        val view = View.inflate(activity, R.layout.dialog_level_up, null)

        // The level fills a format string resource and is also shown on its own as a number.
        view.findViewById<TypefaceTextView>(R.id.level_up_dialog_tv_level_reached).text = String.format(getString(R.string.text_level_reached), level)
        view.findViewById<TypefaceTextView>(R.id.level_up_tv_lvl_quantity).text = level.toString()
        view.findViewById<TypefaceButton>(R.id.level_up_btn_redeem).setOnClickListener {
            // Redeem notifies the listener, if any, before the dialog closes.
            listener?.onRedeemClick()
            this.dismiss()
        }

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)

        // The bonus points text is hidden for the VIP CS:GO flavor
        view.findViewById<TypefaceTextView>(R.id.level_up_tv_bonus_points).visibility = if (
        AppFlavor.values().firstOrNull { it.name.equals("csgo", true) } == AppFlavor.VIPCSGO)
            View.GONE else View.VISIBLE

        // The reward is formatted and styled even when the view above has been hidden.
        view.findViewById<TypefaceTextView>(R.id.level_up_tv_bonus_points).text =
                styleBonusText(String.format(getString(R.string.text_format_lvl_up_dialog), rewardPoint))
        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun dismiss() {
        if (shown) {
            shown = false
            super.dismiss()
        }
    }

    // Makes everything after the first space bold
    private fun styleBonusText(text: String): SpannableString {
        val sBalance = SpannableString(text)
        // With no space in the text, indexOf gives -1, so the span starts at 0 and all of the text
        // is bold. For "Bonus 50 points" the first space is at 5, so "50 points" from index 6 is
        // bold.
        sBalance.setSpan(StyleSpan(Typeface.BOLD), text.indexOf(' ') + 1, sBalance.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sBalance
    }

    companion object LevelUpFactory {
        private const val PARAM_LEVEL = "level"
        private const val PARAM_POINT = "points"

        fun newInstance(level: Int, rewardPoint: Int): LevelUpDialog {
            val dialog = LevelUpDialog()
            val bundle = Bundle()
            // The bundle is attached first and filled afterwards; the puts still reach the
            // arguments because the same Bundle object is held.
            dialog.arguments = bundle
            bundle.putInt(PARAM_LEVEL, level)
            bundle.putInt(PARAM_POINT, rewardPoint)
            return dialog
        }
    }
}
