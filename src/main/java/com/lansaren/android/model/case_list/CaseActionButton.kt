/*
 * Holds the data of one case action button and builds its label text from the action name and the
 * remaining time.
 */
package com.lansaren.android.model.case_list

import android.content.Context
import com.lansaren.android.R
import com.lansaren.android.utils.ViewUtils

class CaseActionButton {
    var id: Int = 0
    var imageUrl: String? = null
    var title: String? = null
    var actionName: String? = null
    var timeLeft: Long = 0
    var points: Int = 0
    var description: String? = null

    fun formatLabel(context: Context): String {
        var label = context.getString(R.string.format_button_action_name,
                actionName, ViewUtils.formatTimeLeft(context, timeLeft))
        // Without remaining time only the plain button text is shown
        if (timeLeft == 0L) {
            // With zero time left, a null action name gives an empty label instead of the
            // formatted string.
            label = actionName ?: ""
        }
        return label
    }
}
