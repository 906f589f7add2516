package com.lansaren.android.model.case_list

import android.content.Context
import com.lansaren.android.R
import com.lansaren.android.utils.ViewUtils

class CaseActionButton {
    var actionState: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var buttonText: String? = null
    var timeLeft: Long = 0
    var offerCount: Int = 0
    var footnote: String? = null

    fun formatLabel(context: Context): String {
        var label = context.getString(R.string.format_button_action_name,
                buttonText, ViewUtils.formatTimeLeft(context, timeLeft))
        // Without remaining time only the plain button text is shown
        if (timeLeft == 0L) {
            label = buttonText ?: ""
        }
        return label
    }
}
