/*
 * Read-only view of a case status shared by the status classes. Its default createIcon loads the
 * level background drawable and tints it with the status colour.
 */
package com.lansaren.android.model.status

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.lansaren.android.R
import com.lansaren.android.model.case_list.CaseHistoryStatusType

interface CaseStatusInfo {
    val statusType: CaseHistoryStatusType?
    val messageText: String?
    val color: String?
    val url: String?
    val title: String?

    // Level background tinted with this status' color
    fun createIcon(context: Context): Drawable {
        // The !! throws if the resource lookup returns null. Color.parseColor below throws
        // IllegalArgumentException for a colour string it cannot parse. SRC_IN keeps the
        // drawable's shape and fills it with the parsed colour.
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_participant_level)!!
        // A status without a colour keeps the plain background
        if (!color.isNullOrEmpty()) drawable.colorFilter = PorterDuffColorFilter(Color.parseColor(color),
                PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
