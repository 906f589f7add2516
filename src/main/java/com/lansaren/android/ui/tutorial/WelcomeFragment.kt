/*
 * Renders the first tutorial page: an app title with part of it coloured, and a subtitle with a
 * range in bold, both produced by SpanFormatter. The title starts from the TextView's current text
 * if that is already a SpannableString, and otherwise from app_name_uppercase.
 */
package com.lansaren.android.ui.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.AppFlavor
import com.lansaren.android.R
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.SpanFormatter

class WelcomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_welcome, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val spanFormatter = SpanFormatter()
        val toolbarTitleTextView = view!!.findViewById<TypefaceTextView>(R.id.tutorial_welcome_tv_title)
        val title = toolbarTitleTextView.text
        val span = if (title is SpannableString) title else SpannableString(getString(R.string.app_name_uppercase))
        val color = ContextCompat.getColor(activity!!, R.color.color_tutorial_fragment_title)
        // The lookup matches the fixed name csgo, ignoring case, so only a CSGO entry can be
        // found. If AppFlavor has no such entry, both texts keep their layout values.
        val appFlavor = AppFlavor.values().find { it.name.equals("csgo", ignoreCase = true) }
        if (appFlavor != null) {
            // This index is where colouring begins; for example, CSGO with a 10-character title
            // starts at 5. The else branch returns from onActivityCreated before any text is
            // changed.
            val startColoringIndex = when (appFlavor) {
                AppFlavor.CSGO -> span.length / 2
                AppFlavor.VIPCSGO -> 5
                AppFlavor.PUBG -> span.length - 2
                else -> return
            }
            view!!.findViewById<TypefaceTextView>(R.id.tutorial_welcome_tv_title).text = spanFormatter.colorAndBoldSplit(startColoringIndex, span, color)
            // start is the first space and end is the next space after it. For example, "Win free
            // skins" gives 3 and 8. indexOf returns -1 when there is no such space.
            val start = getString(R.string.text_win_skins).indexOf(" ")
            val end = getString(R.string.text_win_skins).indexOf(" ", start + 1, true)
            view!!.findViewById<TypefaceTextView>(R.id.tutorial_welcome_subtitle).text = spanFormatter.boldRange(getString(R.string.text_win_skins), start, end)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
