/*
 * Carries out the screen-level actions of the case details activity: sending the user to login
 * when no token is stored, returning a result to the caller, and showing dialogs or toasts for API
 * errors. handleApiError routes each error type to a dialog or a toast, and dialogs appear only
 * while the activity is started. Results go back through setResult with RESULT_OK, as intent flags
 * from CasesFragment or as extras describing the case status, and the activity finishes right
 * after.
 */
package com.lansaren.android.ui.case_details

import android.app.Activity
import android.content.Intent
import com.lansaren.android.R
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.status.CaseStatusInfo
import com.lansaren.android.model.user.Level
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.case_details.CaseDetailsActivity.ScreenState
import com.lansaren.android.ui.dialogs.LevelUpDialog
import com.lansaren.android.ui.dialogs.LowLevelDialog
import com.lansaren.android.ui.dialogs.NotEnoughPointsDialog
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

class CaseDetailsNavigator(
    private val activity: CaseDetailsActivity,
    private val userRepository: UserRepository
) {

    /**
     * Returns true once it has started login and finished this activity, so the caller should stop
     * its own work. The flags open login as a new task with the back stack cleared.
     */
    fun redirectToLoginIfLoggedOut(): Boolean {

        if (userRepository.getToken() == null) {
            with(activity) {
                startActivity(intentFor<LoginActivity>().newTask().clearTask().clearTop())
                finish()
            }
            return true
        }

        return false
    }

    fun showLevelUpDialog(newLevel: Level?) {

        // Showing a dialog fragment on an activity that is not started risks a state-loss failure,
        // so nothing is shown then. A null level also shows nothing.
        if (ViewUtils.isStarted(activity)) {

            if (newLevel == null) {
                return;
            }

            LevelUpDialog.newInstance(newLevel.value, newLevel.bonusPoints)
                .show(activity.supportFragmentManager, "LevelUpDialog")

        }
    }

    /**
     * The flags travel on an otherwise empty result intent, and the caller reads them to choose
     * its next step.
     */
    fun finishWithFlags(flags: Int) {

        val intent = Intent()
        intent.flags = flags
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()

    }

    fun finishWithCaseHistory(
        rewardId: Int,
        screenState: ScreenState,
        caseHistoryResponse: CaseGroupResponse
    ) {

        // In DETAILS state the caller only needs to refresh points. In any other state, the first
        // CaseStatusInfo in the history is sent back as id, statusMessage and statusColor. first()
        // throws NoSuchElementException if the history holds no CaseStatusInfo.
        when (screenState) {
            ScreenState.DETAILS -> {

                finishWithFlags(CasesFragment.updatePointsFlag)
            }
            else -> {

                val status = caseHistoryResponse.cases.filterIsInstance<CaseStatusInfo>().first()
                val message = status.title
                val color = status.color

                val intent = Intent()
                intent.putExtra("id", rewardId)
                intent.putExtra("statusMessage", message)
                intent.putExtra("statusColor", color)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    /**
     * Tapping get points finishes this screen with openPaymentPageFlag, leaving the payment step
     * to the caller.
     */
    private val retryListener = object : NotEnoughPointsDialog.NotEnoughPointsCallback {
        override fun onGetPointsClicked() {
            finishWithFlags(CasesFragment.openPaymentPageFlag)
        }
    }

    fun showLowLevelDialog(errorObject: ErrorObject) {

        if (ViewUtils.isStarted(activity)) {
            LowLevelDialog
                .newInstance(errorObject.value, errorObject.message)
                .apply { show(this@CaseDetailsNavigator.activity.supportFragmentManager, tag) }
        }
    }

    fun showNotEnoughPointsDialog(errorObject: ErrorObject) {
        if (ViewUtils.isStarted(activity)) {
            NotEnoughPointsDialog.newInstance(errorObject.message).apply {
                setNotEnoughPointsDialogCallback(retryListener)
                show(this@CaseDetailsNavigator.activity.supportFragmentManager, tag)
            }
        }
    }

    /**
     * NO_POINTS and LOW_LEVEL open dialogs built from the error. IO and EVERYTHING_ELSE show fixed
     * string resources. Any other type shows the error's own message.
     */
    fun handleApiError(errorObject: ErrorObject) {

        when (errorObject.errorType) {
            ErrorHandler.ErrorType.NO_POINTS -> {
                showNotEnoughPointsDialog(errorObject)
            }
            ErrorHandler.ErrorType.LOW_LEVEL -> {

                showLowLevelDialog(errorObject)
            }
            ErrorHandler.ErrorType.IO -> {
                ViewUtils.showToast(activity, R.string.error_no_internet)
            }
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> {
                ViewUtils.showToast(activity, R.string.error_internal_error)
            }
            else -> {
                ViewUtils.showToast(activity, errorObject.message)
            }
        }
    }
}
