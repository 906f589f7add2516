/*
 * Hosts the main tabbed screen: a view pager with custom tab views, a toolbar showing either a
 * points counter or a level progress view, and dialogs for daily points, app updates, rating and
 * earned points. MainPresenter reports results through the MainContract.View callbacks, which
 * store points and open dialogs. Points also travel by local broadcast: updatePoints sends a
 * "points" broadcast that this same activity's pointsReceiver picks up to rewrite the toolbar and
 * notify the presenter. Receivers registered in onCreate are unregistered in onDestroy.
 */
package com.lansaren.android.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import app.logging.Logger
import com.lansaren.android.AppFlavor
import com.lansaren.android.R
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.user.Level
import com.lansaren.android.model.user.User
import com.lansaren.android.notifications.PushRegistrar
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.dialogs.DailyPointsDialog
import com.lansaren.android.ui.dialogs.EarnPointsDialog
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.dialogs.RateAppDialog
import com.lansaren.android.ui.dialogs.RedeemFreePointsDialog
import com.lansaren.android.ui.dialogs.UpdateAppDialog
import com.lansaren.android.ui.main.cases.CasesFragment
import com.lansaren.android.ui.main.payment_page.PaymentPageFragment
import com.lansaren.android.ui.main.profile.web_view.WebViewActivity
import com.lansaren.android.utils.RandomAdsManager
import com.lansaren.android.utils.runWhenStarted
import com.lansaren.android.utils.showSnackbar
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : AppCompatActivity(),
        DailyPointsDialog.DailyPointsListener,
        RedeemFreePointsDialog.RedeemFreePointsCallback,
        MainContract.View,
        PaymentPageFragment.OnPointsChangedListener {

    companion object {
        /**
         * Action that registerReceivers binds to dailyPointsReceiver. Any local broadcast with this
         * action makes the presenter refresh the daily points.
         */
        val redeemPointsAction = "redeemPoints"
    }

    private var presenter: MainContract.Presenter? = null
    /**
     * Last known points, set from the profile's available points and from the update and claim callbacks.
     * maybeShowDailyPointsDialog reads it, and onRewardFinished passes it to
     * RedeemFreePointsDialog.
     */
    private var points = 0
    /**
     * Counts onResume calls on this instance and gates the automatic daily points dialog.
     */
    private var resumeCount: Int = 0

    private lateinit var pagerAdapter: MainPagerAdapter

    /**
     * Added to the tab layout in setupTabs. Its onTabSelected switches the toolbar title and swaps the
     * points counter with the level view.
     */
    private val tabListener = object: TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        // The value of tab.position indexes TabType. On PAYMENT_PAGE (index 2) the points counter shows
        // and the level view hides; on every other tab it is the reverse.
        override fun onTabSelected(tab: TabLayout.Tab) {
            main_toolbar_tv_title.text = pagerAdapter.getTitle(tab.position)
            main_toolbar_tv_points.visibility = if (isPaymentPage(tab)) View.VISIBLE else View.GONE
            fl_user_level_root.visibility = if (!isPaymentPage(tab)) View.VISIBLE else View.GONE
        }

        // The pager must not hold more tabs than TabType has entries, or this array indexing
        // throws.
        private fun isPaymentPage(tab: TabLayout.Tab) = TabType.values()[tab.position] == TabType.PAYMENT_PAGE
    }

    private val dailyPointsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            presenter?.refreshDailyPoints()
        }
    }

    private val pointsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Receives the broadcast that broadcastPoints sends from this activity. A missing
            // extra reads as 0.
            val integer = intent?.getIntExtra("points", 0)
            main_toolbar_tv_points.text = "" + integer
            presenter?.notifyPointsChanged()
        }
    }


    private var dailyPointsDialog: DailyPointsDialog? = null
    private var loadingDialog: ProcessProgressDialog? = null
    private var updateAppDialog: UpdateAppDialog? = null
    private var randomAdsManager: RandomAdsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        PushRegistrar(UserRepository(this)).refreshToken()
        // Receivers and views are set up before initPresenters and loadInitialData, because the
        // presenter's callbacks write to the toolbar and send the "points" broadcast that
        // pointsReceiver handles.
        registerReceivers()
        setupToolbar()
        setupViewPager()

        initPresenters()
        presenter?.loadInitialData()
        // handleIntent returns true only after redirectToLogin has finished the activity. The
        // click that opens the levels web page is therefore wired only when the user stays on this
        // screen.
        if (!handleIntent(intent)) {
            user_level_progress.setOnClickListener {
                startActivity<WebViewActivity>("title" to getString(R.string.text_levels),
                        "url" to getString(R.string.levels_url))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Incremented before presenter.resume, so a dialog triggered on the first resume sees a
        // count of 1.
        resumeCount++
        presenter?.resume()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to CasesFragment.requestCode that carries data is acted on. The
        // result intent's flags choose the follow-up in handleDeepLink.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CasesFragment.requestCode -> data?.let {
                    handleDeepLink(it)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dailyPointsReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointsReceiver)
    }

    fun hideLoadingDialog() {
        loadingDialog?.hide()
    }

    override fun onProfileLoaded(user: User) {
        points = user.availablePoints
        refreshPoints()
    }

    override fun onPointsUpdated(points: Int) {
        this.points = points
        maybeShowDailyPointsDialog()
    }

    override fun onProfileFailure(errorObject: ErrorObject) {
        Logger.log("onGetProfileFailure: ${errorObject.message}")
    }

    /**
     * Stops the dialog's looping, then updatePoints adds the claim as a delta to presenter.points.
     * For example, presenter points of 100 and a claim of 25 show 125.
     */
    override fun onPointsClaimed(points: Int) {
        dailyPointsDialog?.setLooping(false)
        this.points = points
        updatePoints(points)
    }

    override fun onClaimFailure(errorObject: ErrorObject) {
        dailyPointsDialog?.setLooping(false)
        showError(errorObject)
    }

    override fun onRewardStarted() {
        presenter?.claimDailyPoints()
    }

    override fun onRewardFinished() {
        // Closes the daily dialog before showing RedeemFreePointsDialog with the stored points.
        // Like every dialog here, the show call is wrapped in runWhenStarted.
        dailyPointsDialog?.dismiss()
        runWhenStarted {
            RedeemFreePointsDialog.newInstance(points).show(supportFragmentManager,
                    "FreePointsDialog")
        }
    }

    override fun onRewardFailed() {
        showSnackbar(R.string.error_no_internet)
    }

    override fun onDailyPointsAvailable(points: Int) {
        showDailyPointsDialog()
    }

    override fun onDismissed() {
        // Random ads are skipped for the VIPCSGO flavor
        val flavor = AppFlavor.values().firstOrNull { it.name.equals("csgo", true) }
        if (flavor != AppFlavor.VIPCSGO)
            randomAdsManager?.showRandomAd()
    }

    override fun showUpdateAppDialog() {
        runWhenStarted {
            updateAppDialog?.show(supportFragmentManager, "UpdateAppDialog")
        }
    }

    /**
     * Called from PaymentPageFragment. Shows EarnPointsDialog with the earned amount and fixed
     * title and description strings.
     */
    override fun onPointsChanged(points: Int) {
        runWhenStarted {
            val title = getString(R.string.text_points_earned_title)
            val description = getString(R.string.text_points_earned_description)
            EarnPointsDialog.newInstance(title, description, points).show(
                    supportFragmentManager, "DialogEarnPointsSuccess")
        }
    }

    override fun showLevel(level: Level) {
        // The level value sets both the displayed level and the first argument of setValues,
        // alongside the current and max experience.
        user_level_progress.setCurrentLevel(level.value)
        user_level_progress.setValues(level.value, level.currentExperience.toDouble(), level.maxExperience.toDouble())
    }

    override fun onPurchaseFailure(errorObject: ErrorObject) {
        showError(errorObject)
    }

    private fun maybeShowDailyPointsDialog() {
        // Points 50 with resumeCount 1 shows the dialog. A later resume with resumeCount 2, or
        // points 0, shows nothing. onDailyPointsAvailable bypasses this check.
        if (points != 0 && resumeCount <= 1)
            showDailyPointsDialog()
    }

    private fun showDailyPointsDialog() {
        runWhenStarted {
            dailyPointsDialog?.show(supportFragmentManager, "DailyPointsDialog")
        }
    }

    /**
     * A missing stored token sends the user to login whatever the intent is. Otherwise a non-null
     * intent selects a tab, and both of those paths return false.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        val userRepository = UserRepository(this)
        if (userRepository.getToken() == null) {
            return redirectToLogin()
        } else if (intent == null) {
            return false
        }

        return selectTab(intent)
    }

    private fun selectTab(intent: Intent): Boolean {
        // An absent extra gives 0, the CASES tab.
        val tabPosition = intent.getIntExtra("tabPosition", 0)
        main_view_pager.currentItem = tabPosition
        return false
    }

    private fun redirectToLogin(): Boolean {
        val loginIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK starts login in a fresh task, removing this task's activities.
        // finish() also ends this one, so Back cannot return here without a token.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(loginIntent)
        finish()
        return true
    }

    private fun setupViewPager() {
        pagerAdapter = MainPagerAdapter(this, supportFragmentManager)
        main_view_pager.adapter = pagerAdapter
        // Keeps up to five pages on each side of the current one, which covers all five tabs, so
        // tab fragments stay alive while switching.
        main_view_pager.offscreenPageLimit = 5
        setupTabs()
    }

    private fun setupTabs() {
        main_tab_layout.addOnTabSelectedListener(tabListener)
        main_tab_layout.setupWithViewPager(main_view_pager)
        // Custom tab views are assigned after setupWithViewPager, because that call rebuilds the
        // tabs from the adapter and would drop views set earlier.
        for (index in 0 until main_tab_layout.tabCount) {
            main_tab_layout.getTabAt(index)?.customView = pagerAdapter.createTabView(index)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(main_toolbar)
        main_toolbar_tv_title.text = getString(R.string.text_cases)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        main_toolbar?.setNavigationIcon(null)
    }

    private fun registerReceivers() {
        val redeemPointsIntentFilter = IntentFilter(redeemPointsAction)
        LocalBroadcastManager.getInstance(this).registerReceiver(dailyPointsReceiver, redeemPointsIntentFilter)

        // The same action broadcastPoints sends, so this activity receives its own points
        // broadcasts.
        val pointsIntentFilter = IntentFilter("points")
        LocalBroadcastManager.getInstance(this).registerReceiver(pointsReceiver, pointsIntentFilter)
    }

    private fun updatePoints(delta: Int) {
        presenter?.points?.let { points ->
            if (points != -1) {
                val addition = points + delta
                main_toolbar_tv_points.text = "$addition"
                broadcastPoints(addition, delta != 0)
            }
        }
    }

    private fun broadcastPoints(points: Int, isTimerUpdateNeeded: Boolean) {
        val pointsIntent = Intent("points")
        pointsIntent.putExtra("points", points)
        pointsIntent.putExtra("isTimerUpdateNeeded", isTimerUpdateNeeded)
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(pointsIntent)
    }

    private fun refreshPoints() {
        // updatePoints(0) then writes the same value again and broadcasts it, unless
        // presenter.points is -1.
        main_toolbar_tv_points.text = "" + presenter?.points
        presenter?.notifyPointsChanged()
        updatePoints(0)
    }

    private fun initPresenters() {
        // Dialogs are created once here and reused by every later show call.
        dailyPointsDialog = DailyPointsDialog()
        loadingDialog = ProcessProgressDialog(this)
        updateAppDialog = UpdateAppDialog()
        presenter = MainPresenter(this, UserRepository(this))
        randomAdsManager = RandomAdsManager(this)
    }

    private fun handleDeepLink(intent: Intent) {
        // Compares the whole flags value for equality, so a result intent carrying any additional
        // flag matches none of the cases.
        when (intent.flags) {
            CasesFragment.updatePointsFlag -> refreshData()
            CasesFragment.openPaymentPageFlag -> main_view_pager.currentItem = TabType.PAYMENT_PAGE.ordinal
            CasesFragment.updatePointsAndRateFlag -> refreshDataAndRate()
        }
    }

    private fun refreshData() {
        refreshPoints()
        sendUpdateHistory()
    }

    private fun refreshDataAndRate() {
        refreshPoints()
        showRateAppDialogIfNeeded()
        sendUpdateHistory()
    }

    /**
     * dailyPointsReceiver does not listen for this action, which differs from redeemPointsAction.
     */
    private fun sendUpdateHistory() = LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("update_history"))

    private fun showRateAppDialogIfNeeded() {
        runWhenStarted {
            val shouldShowRateApp = presenter?.shouldShowRateApp()
            val launchCount = presenter?.launchCount ?: 0

            // Requires the activity not to be finishing, shouldShowRateApp() to return true and at
            // least three launches. With a null presenter, shouldShowRateApp is null and launchCount
            // 0, so nothing shows.
            if (!isFinishing && shouldShowRateApp == true && launchCount >= 3) {
                RateAppDialog().show(supportFragmentManager, "RateAppDialog")
            }
        }
    }

    private fun showError(errorObject: ErrorObject) {
        // IO errors show the no-internet message and EVERYTHING_ELSE the internal error message.
        // Any other type shows the server's own message.
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> showSnackbar(R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> showSnackbar(R.string.error_internal_error)
            else -> showSnackbar(errorObject.message) // Show api error message
        }
    }

}
