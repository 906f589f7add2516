/*
 * Shows one tutorial page with an image, a title, a message and, on the last page only, a continue
 * button. newInstance packs the four values into the fragment's arguments. onCreateView copies
 * them into fields and inflates the layout, and onActivityCreated then binds those fields to the
 * views. Because the values live in arguments rather than constructor parameters, the framework
 * can restore them when it recreates the fragment.
 */
package com.lansaren.android.ui.tutorial

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.widget.TypefaceButton
import com.lansaren.android.ui.widget.TypefaceTextView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.startActivity

class TutorialPageFragment : Fragment() {

    /**
     * These defaults hold only until onCreateView overwrites them from arguments.
     */
    private var drawableId = 0
    private var isLast = false
    private var titleText = ""
    private var messageText = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The keys read here must match the ones written in newInstance. If the fragment was
        // created without arguments, the !! throws.
        drawableId = arguments!!.getInt("drawableId")
        isLast = arguments!!.getBoolean("isLast")
        titleText = arguments!!.getString("titleText")
        messageText = arguments!!.getString("messageText")
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val image: Drawable? = ContextCompat.getDrawable(activity!!, drawableId)
        view!!.findViewById<TypefaceTextView>(R.id.fragment_tutorial_tv_title).text = titleText
        view!!.findViewById<ImageView>(R.id.fragment_tutorial_iv).setImageDrawable(image)
        view!!.findViewById<TypefaceTextView>(R.id.fragment_tutorial_tv_message).text = messageText
        // The continue button is GONE on every page except the final one, so it takes no space
        // there.
        view!!.findViewById<TypefaceButton>(R.id.fragment_tutorial_btn_continue).visibility = if (isLast) View.VISIBLE else View.GONE
        // Works like skip: it opens LoginActivity and finishes the hosting activity.
        view!!.findViewById<TypefaceButton>(R.id.fragment_tutorial_btn_continue).onClick {
            startActivity<LoginActivity>()
            activity!!.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(drawableId: Int, isLast: Boolean, titleText: String, messageText: String): TutorialPageFragment {
            val fragment = TutorialPageFragment()
            val bundle = Bundle()
            bundle.putInt("drawableId", drawableId)
            bundle.putBoolean("isLast", isLast)
            bundle.putString("titleText", titleText)
            bundle.putString("messageText", messageText)
            fragment.arguments = bundle
            return fragment
        }
    }
}
