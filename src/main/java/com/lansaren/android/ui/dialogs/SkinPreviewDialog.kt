/*
 * A bottom sheet that previews one skin. setSkin stores the skin both in a field and as a
 * Parcelable in the arguments. createContentView uses the field first and falls back to the
 * arguments, so a re-created fragment still finds its skin. The content is built in setupDialog.
 * For a CSGO skin, bindCsgoSkin fills the slot, quality and exterior rows; for a PUBG skin those
 * rows are hidden; any other skin leaves them as the layout defines them. The shown flag guards
 * show, dismiss and onCancel, so each acts only when the opposite state holds.
 */
package com.lansaren.android.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.lansaren.android.R
import com.lansaren.android.model.case_details.CaseDetailsCSGOSkin
import com.lansaren.android.model.case_details.CaseDetailsPUBGSkin
import com.lansaren.android.model.case_details.CaseDetailsSkin
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.SpanFormatter
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.onClick

class SkinPreviewDialog : BottomSheetDialogFragment() {

    /**
     * Builds the bold and coloured spans for the detail rows.
     */
    private val spanFormatter = SpanFormatter()
    /**
     * Set only through setSkin, so it is null after the fragment is re-created; the arguments
     * cover that case.
     */
    private var skin: CaseDetailsSkin? = null
    // Guards against showing the dialog more than once at a time.
    private var shown: Boolean = false

    /**
     * The base setup runs first so the dialog is prepared before the content is attached.
     */
    override fun setupDialog(dialog: Dialog?, style: Int) {
        super.setupDialog(dialog, style)
        // Also set for a dialog that the fragment manager restores after a re-creation, so that it can be dismissed
        shown = true
        val contentView = createContentView()
        dialog?.setContentView(contentView)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        if (!shown) {
            shown = true

            super.show(manager, tag)
        }
    }

    override fun dismiss() {
        if (shown) {
            shown = false
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * Forwards the cancel only while shown and clears the flag, so a later show is not blocked.
     */
    override fun onCancel(dialog: DialogInterface?) {
        if (shown) {
            shown = false
            super.onCancel(dialog)
        }
    }

    /**
     * Call this before show so the bundle goes with the fragment; a null skin is stored as null
     * and read back as null.
     */
    fun setSkin(skin: CaseDetailsSkin?) {
        this.skin = skin
        arguments = Bundle().apply { putParcelable("skin", skin) }
    }

    private fun createContentView(): View {
        val dialogContentView = activity.layoutInflater.inflate(R.layout.dialog_skin_preview, null)
        val skin = skin ?: arguments?.getParcelable<CaseDetailsSkin>("skin")

        // The smart casts choose the branch. Rows for PUBG skins are removed with GONE, so they
        // take no space.
        if (skin is CaseDetailsCSGOSkin) {
            bindCsgoSkin(dialogContentView, skin)
        } else if (skin is CaseDetailsPUBGSkin) {
            hideDetailRows(dialogContentView)
        }

        val skinIv: SimpleDraweeView = dialogContentView.findViewById(R.id.skin_preview_iv)
        // The thumbnail address is the skin's thumbnailUrl appended to a fixed base.
        ViewUtils.loadImage(skinIv, "https://cdn.example/${skin?.thumbnailUrl}")

        val skinNameTv: TypefaceTextView = dialogContentView.findViewById(R.id.skin_preview_tv_name)
        // With no skin, the name is left empty instead of showing a placeholder.
        skinNameTv.text = skin?.displayName ?: ""

        // The safe call skips the handler if the layout has no close button.
        dialogContentView.findViewById<TypefaceButton>(R.id.skin_preview_btn_close)?.onClick {
            dismiss()
        }

        return dialogContentView
    }

    private fun hideDetailRows(dialogContentView: View) {
        dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_slot).visibility = View.GONE
        dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_quality).visibility = View.GONE
        dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_exterior).visibility = View.GONE
    }

    /**
     * A null skin leaves every row untouched.
     */
    private fun bindCsgoSkin(dialogContentView: View, skin: CaseDetailsCSGOSkin?) {
        if (skin != null) {
            val slotTextFormat = context.getString(R.string.text_format_slot)
            val slotText = String.format(slotTextFormat, skin.slot)

            val qualityTextFormat = context.getString(R.string.text_format_quality)
            // The quality value supplies both the label resource and the colour resource, so the
            // text and its colour always match.
            val qualityText = String.format(qualityTextFormat, context.getString(skin.quality.labelRes))
            val qualityColor = ContextCompat.getColor(context, skin.quality.colorRes)

            val exteriorTextFormat = context.getString(R.string.text_format_exterior)
            val exteriorText = String.format(exteriorTextFormat, skin.exterior)

            // The styled part of each row starts after the first space (the label's value).
            dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_slot).text = spanFormatter.boldRange(slotText, slotText.indexOf(" "), slotText.length)
            // For a text such as "Quality: X", indexOf(" ") is 8, so characters 8 to the end get
            // the colour and bold.
            dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_quality).text = spanFormatter.colorAndBoldRange(qualityText, qualityColor, qualityText.indexOf(" "), qualityText.length)
            // The row is hidden when there is no exterior; its text is still set by the next line.
            dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_exterior).visibility = if (skin.exterior == null) View.GONE else View.VISIBLE
            dialogContentView.findViewById<TypefaceTextView>(R.id.skin_preview_tv_exterior).text = spanFormatter.boldRange(exteriorText, exteriorText.indexOf(" "), exteriorText.length)
        }
    }

}
