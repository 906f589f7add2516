/*
 * Shows one case either as its details or as its history list, acting as the view that
 * CaseDetailsContract's presenter reports its results to. onCreate builds the navigator and reads
 * the intent extras, which may send the user to login and end setup early. Otherwise it creates
 * the presenter, adapter and recycler view, then loads the level and the list for the chosen
 * screen state. The presenter's callbacks fill the adapter. Opening a case replaces the list with
 * its rewards and records a return result that onBackPressed later uses to pick how the navigator
 * finishes. A timer counts down a timed status and reloads the history when it runs out.
 */
package com.lansaren.android.ui.case_details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.lansaren.android.R
import com.lansaren.android.decoration.SpacingDecoration
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.CaseGroupResponse
import com.lansaren.android.data.repository.HistoryRepository
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.status.CaseStatusInfo
import com.lansaren.android.model.status.TimedCaseStatus
import com.lansaren.android.model.case_details.CaseDetailsLevelHolder
import com.lansaren.android.model.case_details.CaseDetailsModel
import com.lansaren.android.model.case_details.CaseDetailsSkin
import com.lansaren.android.model.case_details.CaseDetailsSkinInfo
import com.lansaren.android.model.case_list.CaseHistoryStatusType
import com.lansaren.android.model.user.Level
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.dialogs.SkinPreviewDialog
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.ui.main.profile.tradeUrl.TradeUrlActivity
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import com.lansaren.android.ui.widget.LevelProgressLayout
import com.lansaren.android.ui.widget.TransientTextAnimator
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.ui.widget.recyclerview_animation_library.SlideInRightAnimator
import com.lansaren.android.utils.TimerHelper
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.dimen
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.io.Serializable

class CaseDetailsActivity : AppCompatActivity(), CaseDetailsContract.View {

    companion object {
        /**
         * Used when launching TradeUrlActivity; onActivityResult matches it and refreshes the case
         * status when the result is RESULT_OK.
         */
        val requestCode = 444
    }

    /**
     * Serializable so it can travel as the "screen_state" intent extra and be read back with
     * getSerializableExtra.
     */
    enum class ScreenState : Serializable {
        DETAILS,
        HISTORY
    }

    /**
     * Records what happened on this screen so onBackPressed can choose how to finish. NOTHING
     * gives a plain back press, and the other values make the navigator pass flags or history data
     * back.
     */
    enum class CaseReturnResultType {
        NOTHING,
        ITEM_WON,
        EMPTY_OR_POINTS_WON,
        STATUS_CHANGED
    }

    /**
     * Starts from the "id" extra and is replaced by the item id that onCaseOpened receives.
     */
    private var caseId = 0
    private var toolbarTitle = ""
    private var presenter: CaseDetailsContract.Presenter? = null
    private var adapter: CaseDetailsAdapter? = null
    private var itemDecoration: SpacingDecoration? = null
    private var screenState = ScreenState.DETAILS
    /**
     * Set only when the first reward of an opened case is a CaseDetailsLevelHolder. The XP
     * animation and the level-up dialog read it.
     */
    private var level: Level? = null
    /**
     * Latest history response, kept so a STATUS_CHANGED back press can hand it to the navigator.
     */
    private var caseResponse: CaseGroupResponse? = null
    private var loadingDialog: ProcessProgressDialog? = null
    /**
     * Assigned first in onCreate because readIntentExtras needs it for the login redirect check.
     */
    private lateinit var caseDetailsHelper: CaseDetailsNavigator
    private var xpIndicator: TransientTextAnimator? = null
    private var skinPreviewDialog: SkinPreviewDialog? = null
    private val timer = TimerHelper()
    private var returnResult = CaseReturnResultType.NOTHING

    /**
     * Runs after the item animator finishes a slide-in. If opening a case set a level, it shows
     * the XP gain and moves the progress bar to the new values.
     */
    private val animationListener = object : SlideInRightAnimator.AnimationEndCallback {
        override fun onItemAnimationEnd() {
            if (level != null) {
                xpIndicator?.show()
                val xpTv = findViewById<TextView>(R.id.user_level_tv_xp_indicator)
                xpTv.text = String.format(getString(R.string.text_xp_increase), level!!.experienceChanged)
                val levelPb = findViewById<LevelProgressLayout>(R.id.user_level_progress)
                levelPb.setValues(level!!.value, level!!.currentExperience.toDouble(), level!!.maxExperience.toDouble())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_details)
        caseDetailsHelper = CaseDetailsNavigator(this, UserRepository(this))
        // True means the navigator redirected to login, so the rest of setup is skipped and no
        // presenter or adapter is created.
        val isRootAndRedirect = readIntentExtras()
        if (isRootAndRedirect) {
            return
        }
        findViewById<TypefaceTextView>(R.id.case_details_tv_toolbar).text = toolbarTitle
        initListeners()
        // Must run before setupRecyclerView, which assigns the adapter field to the RecyclerView.
        // If the order were swapped, the list would get a null adapter.
        initGlobalObjects()
        setupRecyclerView()
        presenter?.loadLevel()
        loadScreenState()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent first, because readIntentExtras reads the extras from the
        // activity's intent. The existing presenter and adapter are then reused to reload the
        // level and the list.
        setIntent(intent)
        readIntentExtras()
        presenter?.loadLevel()
        loadScreenState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CaseDetailsActivity.requestCode) {
            refreshCaseStatus()
        }
    }

    override fun onBackPressed() {
        // When this activity is the task root, MainActivity is started with clear-top first, so a
        // screen exists behind it. The same return-result dispatch then runs as in the non-root
        // branch.
        if (isTaskRoot) {
            startActivity(intentFor<MainActivity>().clearTop())
            when (returnResult) {
                CaseReturnResultType.NOTHING -> super.onBackPressed()
                CaseReturnResultType.ITEM_WON -> {
                    // A won skin asks the caller to refresh both points and rate, while
                    // EMPTY_OR_POINTS_WON below refreshes points only.
                    caseDetailsHelper.finishWithFlags(CasesFragment.updatePointsAndRateFlag)
                }
                CaseReturnResultType.STATUS_CHANGED -> {
                    // The case id, screen state and stored history response go back so the caller
                    // can show the changed status.
                    caseDetailsHelper.finishWithCaseHistory(caseId, screenState, caseResponse!!)
                }
                CaseReturnResultType.EMPTY_OR_POINTS_WON -> {
                    caseDetailsHelper.finishWithFlags(CasesFragment.updatePointsFlag)
                }
            }
        } else {
            when (returnResult) {
                CaseReturnResultType.NOTHING -> super.onBackPressed()
                CaseReturnResultType.ITEM_WON -> {
                    caseDetailsHelper.finishWithFlags(CasesFragment.updatePointsAndRateFlag)
                }
                CaseReturnResultType.STATUS_CHANGED -> {
                    caseDetailsHelper.finishWithCaseHistory(caseId, screenState, caseResponse!!)
                }
                CaseReturnResultType.EMPTY_OR_POINTS_WON -> {
                    caseDetailsHelper.finishWithFlags(CasesFragment.updatePointsFlag)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the progress dialog whenever the screen stops, so it is not left showing after
        // returning.
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter, stops the XP text animator and halts the countdown so no
        // callbacks reach a destroyed activity.
        presenter?.dispose()
        xpIndicator?.shutdown()
        timer.stop()
    }

    override fun showLoading() {
        loadingDialog?.showSafely(false)
    }

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    override fun showItemsWithTitle(caseDetailsList: ArrayList<CaseDetailsModel>, title: String) {
        findViewById<TypefaceTextView>(R.id.case_details_tv_toolbar).text = title
        adapter?.setItems(caseDetailsList)
    }

    /**
     * Keeps the first adapter row and appends the rewards after it. For example, if the first
     * reward is a CaseDetailsSkinInfo, the result is ITEM_WON and level stays null. If it is a
     * level holder, or the list is empty, the result is EMPTY_OR_POINTS_WON.
     */
    override fun onCaseOpened(rewardItems: ArrayList<CaseDetailsModel>, itemId: Int) {
        caseId = itemId
        itemDecoration?.includeTop = true
        adapter?.removeAllButFirst()
        adapter?.addItems(rewardItems)
        val reward = rewardItems.firstOrNull()
        level = (reward as? CaseDetailsLevelHolder)?.level
        returnResult = if (reward is CaseDetailsSkinInfo) {
            CaseReturnResultType.ITEM_WON
        } else {
            CaseReturnResultType.EMPTY_OR_POINTS_WON
        }
    }

    override fun onError(errorObject: ErrorObject) {
        caseDetailsHelper.handleApiError(errorObject)
    }

    override fun onRewardError(errorObject: ErrorObject) {
        caseDetailsHelper.handleApiError(errorObject)
    }

    override fun onCaseHistoryLoaded(response: CaseGroupResponse) {
        itemDecoration?.includeTop = true
        // Stored for the back-press path before the title and items are replaced. The countdown
        // then starts from the same response.
        caseResponse = response
        findViewById<TypefaceTextView>(R.id.case_details_tv_toolbar).text = response.title
        adapter?.setItems(response.cases)
        startCountdown(response)
    }

    override fun onCaseError(errorObject: ErrorObject) {
        adapter?.setLoading(true)
        caseDetailsHelper.handleApiError(errorObject)
    }

    override fun onOpenError(errorObject: ErrorObject) {
        caseDetailsHelper.handleApiError(errorObject)
    }

    override fun onLevelLoaded(level: Level) {
        // Sets the current level first, then the experience values within that level.
        findViewById<LevelProgressLayout>(R.id.user_level_progress)
                .setCurrentLevel(level.value)
        findViewById<LevelProgressLayout>(R.id.user_level_progress)
                .setValues(level.value, level.currentExperience.toDouble(), level.maxExperience.toDouble())
    }

    override fun onReferralCodeLoaded(referralCode: String) {
        ViewUtils.copyToClipboard(this, referralCode)
    }

    override fun onTradeUrlLoaded(tradeUrl: String) {
        // The loaded trade URL is passed under the "steamId" key. A RESULT_OK reply comes back
        // through onActivityResult with this request code.
        startActivityForResult<TradeUrlActivity>(CaseDetailsActivity.requestCode, "steamId" to tradeUrl)
    }

    private fun setupRecyclerView() {
        val padding = dimen(R.dimen.history_list_items_padding)
        itemDecoration = SpacingDecoration(padding, padding)
        with(findViewById<RecyclerView>(R.id.case_details_rv)) {
            adapter = this@CaseDetailsActivity.adapter
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@CaseDetailsActivity)
            addItemDecoration(itemDecoration)
            itemAnimator = createItemAnimator()
        }
    }

    /**
     * Adds and removes each item over 2000 ms with an overshoot. The end callback triggers the XP
     * display once rewards have slid in.
     */
    private fun createItemAnimator(): SlideInRightAnimator {
        val animator = SlideInRightAnimator()
        animator.interpolator = OvershootInterpolator()
        animator.addDuration = 2000
        animator.removeDuration = 2000
        animator.setAnimationEndCallback(animationListener)
        return animator
    }

    private fun initGlobalObjects() {
        presenter = CaseDetailsPresenterImpl(this, HistoryRepository(this), UserRepository(this))
        loadingDialog = ProcessProgressDialog(this)
        // The callbacks, in order, handle opening a case, previewing a skin, selecting a reward
        // status and opening the statuses page.
        adapter = CaseDetailsAdapter(this, {
            presenter?.openCase(it)
        }, {
            showSkinPreview(it)
        }, {
            onRewardSelected(it)
        }, {
            launchStatusesWebView()
        })
        val xpIndicatorTextView = findViewById<TextView>(R.id.user_level_tv_xp_indicator)
        xpIndicator = TransientTextAnimator(this, xpIndicatorTextView)
        skinPreviewDialog = SkinPreviewDialog()
        // Assigned here so the listener is in place before any history response reaches
        // startCountdown.
        timer.callback = timerListener
    }

    private fun showSkinPreview(it: CaseDetailsSkin) {
        skinPreviewDialog?.setSkin(it)
        skinPreviewDialog?.show(supportFragmentManager, "SkinPreviewDialog")
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.case_details_iv_back).onClick {
            onBackPressed()
        }
        // The level-up listener shows the dialog with the level from the last opened case, which
        // may be null.
        findViewById<LevelProgressLayout>(R.id.user_level_progress).setLevelUpCallback(levelUpListener)
        findViewById<LevelProgressLayout>(R.id.user_level_progress).onClick {
            startActivity<WebViewActivity>("title" to getString(R.string.text_levels),
                    "url" to getString(R.string.levels_url))
        }
    }

    private val timerListener = object : TimerHelper.TimerListener {
        // Each tick passes the remaining time to the adapter to redraw the countdown row.
        override fun onTick(time: Long) {
            adapter?.updateCountdown(time)
        }

        override fun onFinished() {
            // When the countdown ends, the timer stops and the history for the current caseId
            // reloads, which may start a new countdown.
            timer.stop()
            presenter?.loadCaseHistory(caseId, true)
        }
    }

    private val levelUpListener = object : LevelProgressLayout.LevelUpListener {
        override fun onLevelUp() {
            caseDetailsHelper.showLevelUpDialog(level)
        }
    }

    private fun onRewardSelected(it: CaseStatusInfo) {
        // The status type is asserted non-null. Trade-URL problems open the trade URL flow, and
        // sent or invited statuses open their URL as an external link. ERROR_OCCURED copies the
        // referral code, and every other status does nothing.
        when(it.statusType!!) {
            CaseHistoryStatusType.NO_TRADE_URL, CaseHistoryStatusType.INVALID_TRADE_URL -> presenter?.openTradeUrl()
            CaseHistoryStatusType.SENT, CaseHistoryStatusType.INVITE_TO_TRADE -> {
                startActivity<WebViewActivity>("url" to it.url,
                        "title" to it.messageText,
                        "isExternalLink" to true)
            }
            CaseHistoryStatusType.ERROR_OCCURED -> presenter?.copyReferralCode()
            else -> {}
        }
    }

    private fun refreshCaseStatus() {
        // Reloads the history after the trade URL screen returns OK. It marks the result
        // STATUS_CHANGED so the back press returns the new history.
        presenter?.loadCaseHistory(caseId, true)
        returnResult = CaseReturnResultType.STATUS_CHANGED
    }

    private fun startCountdown(response: CaseGroupResponse) {
        // Only the last TimedCaseStatus in the list drives the timer. If the list has none, no
        // countdown starts.
        val timedStatus = response.cases.filterIsInstance<TimedCaseStatus>().lastOrNull()
        if (timedStatus != null) timer.start(timedStatus.minutes, 1)
    }

    private fun loadScreenState() {
        // DETAILS loads the case contents, and HISTORY loads the history list, which can start the
        // countdown.
        when (screenState) {
            ScreenState.DETAILS -> presenter?.loadCaseDetails(caseId)
            ScreenState.HISTORY -> presenter?.loadCaseHistory(caseId, true)
        }
    }

    private fun readIntentExtras(): Boolean {
        if (caseDetailsHelper.redirectToLoginIfLoggedOut()) return true
        // With no "id" extra, caseId defaults to 0. A missing title becomes an empty toolbar
        // title.
        caseId = intent.getIntExtra("id", 0)
        toolbarTitle = intent.getStringExtra("title") ?: ""
        screenState = intent.getSerializableExtra("screen_state") as ScreenState
        return false
    }

    private fun launchStatusesWebView() {
        startActivity<WebViewActivity>("url" to getString(R.string.statuses_url),
                "title" to getString(R.string.text_statuses))
    }
}
