package com.lansaren.android.ui.main

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.user.Level
import com.lansaren.android.model.user.User

/**
 * Pairs the main screen's view callbacks with its presenter. The presenter reports profile,
 * points, level, claim and purchase results through View. The view calls into Presenter to
 * refresh, resume and read points, launch count and rating state.
 */
interface MainContract {

    interface View {
        fun onPointsUpdated(pointsUpdated: Int)
        fun onProfileFailure(errorObject: ErrorObject)
        fun showLevel(level: Level)
        fun onProfileLoaded(user: User)
        fun onPointsClaimed(pointsUpdated: Int)
        fun onClaimFailure(errorObject: ErrorObject)
        fun onPurchaseFailure(errorObject: ErrorObject)
        fun onDailyPointsAvailable(points: Int)
        fun showUpdateAppDialog()
    }

    interface Presenter: BasePresenter {
        fun notifyPointsChanged()
        fun resume()
        fun refreshDailyPoints()
        fun claimDailyPoints()
        fun shouldShowRateApp(): Boolean

        /**
         * MainActivity treats -1 here as no value and then skips toolbar updates.
         */
        val points: Int
        val launchCount: Int
        fun loadInitialData()
    }
}
