/*
 * Shows a fixed-width dialog that tells the user how many points a watched ad earned, and reports
 * when it closes. Before showing it, the caller stores the count with setPoints and may set a
 * DialogCloseListener. onCreateDialog builds the view, onActivityCreated fills in the count, and
 * onStart sizes the window. onDismiss then notifies the listener or, when none is set, the target
 * fragment.
 */
package com.lansaren.android.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView

class AdWatchedDialog : DialogFragment() {
    /**
     * Fallback for the count, used only when there is no arguments bundle; an instance that the
     * system creates on its own starts at 0.
     */
    private var points: Int = 0
    private var pointsView: TextView? = null
    private var closeListener: DialogCloseListener? = null

    fun setPoints(points: Int) {
        this.points = points
        // The bundle copy survives the fragment being re-created by the system, while the plain
        // field is lost then.
        arguments = Bundle().apply { putInt("points", points) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_ad_watched, null)

        pointsView = view.findViewById<TypefaceTextView>(R.id.dialog_video_watched_tv_points)
        view.findViewById<TypefaceButton>(R.id.dialog_video_watched_btn_close).setOnClickListener {
            this.dismiss()
        }

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        return builder.create()
    }

    // A cancelled dialog is dismissed too, so closing it calls the listener once; a dialog restored after a
    // re-creation calls the fragment that it was shown for
    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        (closeListener ?: targetFragment as? DialogCloseListener)?.onCloseClick()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateDialog has assigned pointsView. getInt gives 0 for a missing key, and
        // the field is read only when there are no arguments at all. For example, setPoints(25)
        // shows 25, and never calling it shows 0.
        pointsView?.text = (arguments?.getInt("points") ?: points).toString()
    }

    fun setCloseListener(dialogCallback: DialogCloseListener) {
        closeListener = dialogCallback
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog.window != null) {
            // The width comes from a dimension resource and the height wraps the content; the
            // transparent background leaves only the layout's own drawing visible.
            val displayWidth = resources.getDimensionPixelSize(R.dimen.watch_ads_dialog_width)
            dialog.window.setLayout(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
