/*
 * Offers a bottom sheet for choosing a new picture from the camera or the gallery, or for
 * cancelling. setupDialog puts the view from buildView into the sheet, and each choice calls the
 * listener set by setListener and then dismisses. The shown flag blocks duplicate shows. It is
 * cleared both by dismiss and by onCancel, since cancelling by back press or an outside tap does
 * not go through the overridden dismiss.
 */
package com.lansaren.android.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton

class ImageSourceDialog : BottomSheetDialogFragment() {
    private var listener: ImageSourceListener? = null
    private var shown: Boolean = false

    interface ImageSourceListener {
        fun onPhotoSelected()
        fun onGallerySelected()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog?, style: Int) {
        // setupDialog is restricted library API, hence the lint suppression; the built view then
        // replaces the sheet's content.
        super.setupDialog(dialog, style)

        val contentView = buildView()
        dialog?.setContentView(contentView)
    }

    // Guards against showing the same dialog twice
    override fun show(manager: FragmentManager, tag: String?) {
        if (!shown) {
            super.show(manager, tag)
            shown = true
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        shown = false
    }

    override fun dismiss() {
        if (shown) {
            shown = false
            super.dismissAllowingStateLoss()
        }
    }

    fun setListener(imageSourceDialogCallback: ImageSourceListener) {
        listener = imageSourceDialogCallback
    }

    private fun buildView(): View {
        val view: View = activity.layoutInflater.inflate(R.layout.dialog_image_source, null)

        // Safe calls on findViewById skip any button the layout lacks instead of throwing.
        view.findViewById<TypefaceButton>(R.id.change_avatar_btn_photo)
                ?.setOnClickListener {
                    // The listener is called before the dismiss; with no listener set, a tap only
                    // closes the sheet.
                    listener?.onPhotoSelected()
                    dismiss()
                }

        view.findViewById<TypefaceButton>(R.id.change_avatar_btn_cancel)
                ?.setOnClickListener { dismiss() }

        view.findViewById<TypefaceButton>(R.id.change_avatar_btn_gallery)
                ?.setOnClickListener {
                    listener?.onGallerySelected()
                    dismiss()
                }

        return view
    }
}
