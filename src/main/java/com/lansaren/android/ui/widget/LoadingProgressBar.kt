/*
 * Indeterminate ProgressBar whose spinner every constructor recolors with the app's progress bar
 * color.
 */
package com.lansaren.android.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ProgressBar
import com.lansaren.android.R

class LoadingProgressBar : ProgressBar {
    constructor(ctx: Context?) : super(ctx) {
        applyTint()
    }

    constructor(ctx: Context?, set: AttributeSet?) : super(ctx, set) {
        applyTint()
    }

    constructor(ctx: Context?, set: AttributeSet?, defStyle: Int) : super(ctx, set, defStyle) {
        applyTint()
    }

    constructor(ctx: Context?, set: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(ctx, set, defStyle, defStyleRes) {
        applyTint()
    }

    private fun applyTint() {
        val tintColor = ContextCompat.getColor(context, R.color.color_progress_bar)

        // The drawable comes from resources and may share state with other users, so mutate gives
        // this bar its own state before the filter is set.
        indeterminateDrawable.mutate()
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
        indeterminateDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }
}
