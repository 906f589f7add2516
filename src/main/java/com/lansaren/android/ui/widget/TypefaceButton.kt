package com.lansaren.android.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

/**
 * The app's button, in the theme's typeface.
 */
open class TypefaceButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.buttonStyle) :
    AppCompatButton(context, attrs, defStyleAttr)
