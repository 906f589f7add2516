package com.lansaren.android.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * The text field of the forms whose input the screens check before sending it.
 */
open class ValidateEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr)
