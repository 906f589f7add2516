/*
 * Shows the signed-in user's profile as one page of a ViewPager and serves as the view for a
 * ProfilePresenter. On activity creation it builds the presenter, dialogs and avatar picker, wires
 * the click listeners, asks for a refresh and subscribes to local "points" broadcasts. The
 * presenter answers through showUser, showError and the progress callbacks. Each delivered user is
 * cached, drawn, starts the accrual timer and is sent on as a "user" broadcast. Camera, gallery
 * and trade-URL screens report back through onActivityResult.
 */
package com.lansaren.android.ui.main.profile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.lansaren.android.R
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.user.User
import com.lansaren.android.notifications.PushRegistrar
import com.lansaren.android.ui.auth.LoginActivity
import com.lansaren.android.ui.avatar.AvatarPicker
import com.lansaren.android.ui.dialogs.ImageSourceDialog
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.main.MainTabInterface
import com.lansaren.android.ui.main.TabType
import com.lansaren.android.ui.main.profile.enter_code.EnterCodeActivity
import com.lansaren.android.ui.main.profile.help.HelpActivity
import com.lansaren.android.ui.main.profile.tradeUrl.TradeUrlActivity
import com.lansaren.android.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_profile.*
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class ProfileFragment : Fragment(), MainTabInterface, ProfileContract.ProfileView {

    /**
     * These are null until initComponents runs in onActivityCreated, so every use goes through ?.
     */
    private var presenter: ProfileContract.ProfilePresenter? = null
    private var progressDialog: ProcessProgressDialog? = null
    private var editPhotoDialog: ImageSourceDialog? = null
    private var imagePicker: AvatarPicker? = null
    private var pager: ViewPager? = null
    /**
     * Holds the last user passed to showUser. openTradeUrl and copyReferralLink read it, and
     * handleTradeUrlResult writes a new trade URL back into it.
     */
    private var user: User? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The cast assumes the fragment sits directly in a ViewPager and throws ClassCastException
        // for any other container; the pager is kept so click handlers can switch tabs.
        pager = container as ViewPager
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters here: the presenter must exist before the click listeners and
        // onRefresh can reach it.
        initComponents()
        setupClickListeners()
        presenter?.onRefresh()
        registerPointsReceiver()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant results so the picker can go on to launch the camera or gallery it
        // asked permission for.
        imagePicker?.onRequestPermissionsResult(requestCode, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results that are not RESULT_OK are dropped for every request code, so a cancelled
        // trade-URL edit leaves the label and the cached user unchanged.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Both picker codes go to AvatarPicker, which reports the outcome through
            // imagePickerListener.
            AvatarPicker.CAMERA_CODE, AvatarPicker.GALLERY_CODE -> imagePicker?.onActivityResult(requestCode, intent)
            REQUEST_TRADE_URL -> handleTradeUrlResult(intent)
        }
    }

    override fun onStop() {
        super.onStop()
        hideProgress()
        // The presenter is created only in onActivityCreated, so the disposed instance is still
        // the one used if the fragment is started again.
        presenter?.dispose()
        hideRefreshing()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver stays registered from onActivityCreated until here, so it can fire while
        // the view is gone; that is why it uses ?. on views.
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(pointsReceiver)
        profile_rl_progress_container?.cancelTimer()
    }

    override fun getTitle(): String {
        // Reads the bundle written by newInstance; a fragment built without newInstance has null
        // arguments and throws here.
        return arguments.getString("title")
    }

    override fun getIconRes(): Int {
        return arguments.getInt("drawable")
    }

    override fun showUser(user: User) {
        this.user = user
        populateUser(user)
        // The timer starts from the user's nextAccrual, whereas pointsReceiver restarts it with no
        // argument.
        profile_rl_progress_container.setAndStartTimer(user.nextAccrual)
        // Sends the fresh user out as a local broadcast with action "user".
        broadcastUser(user)
    }

    override fun hideRefreshing() {
        profile_swipe_refresh?.isRefreshing = false
    }

    override fun showError(errorObject: ErrorObject) {
        handleError(errorObject)
    }

    override fun hideProgress() {
        progressDialog?.hide()
    }

    override fun showProgress() {
        progressDialog?.showSafely(false)
    }

    override fun logout() {
        // The push token is deleted before leaving the screen.
        val pushRegistrar = PushRegistrar(UserRepository(activity))
        pushRegistrar.deleteToken()
        val context: Context = activity
        // clearTask with newTask drops the existing back stack, so Back from LoginActivity cannot
        // return to this screen.
        context.startActivity(context.intentFor<LoginActivity>().clearTask().newTask().clearTop())
    }

    override fun showAvatar(avatarUrl: String) {
        // Avatar paths are relative and are prefixed with the avatar_base_url resource, just as in
        // populateUser.
        ViewUtils.loadImage(profile_iv_avatar, getString(R.string.avatar_base_url) + avatarUrl)
    }

    private fun handleError(errorObject: ErrorObject) {
        // IO and EVERYTHING_ELSE errors show fixed string resources; any other type shows the
        // message carried by the error object.
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showMessage(this, R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> ViewUtils.showMessage(this, R.string.error_internal_error)
            else -> ViewUtils.showMessage(this, errorObject.message)
        }
    }

    private fun populateUser(user: User) {
        ViewUtils.loadImage(profile_iv_avatar, getString(R.string.avatar_base_url) + user.avatarUrl)
        profile_tv_name.text = activity.getString(R.string.text_format_username, user.firstName, user.lastName)
        profile_tv_points.text = "${user.points}"
        profile_tv_referral_code_value.text = user.referralCode
        // An empty trade URL leaves the label's existing text, while handleTradeUrlResult clears
        // it.
        if (!user.tradeUrl.isEmpty()) {
            profile_tv_steam_id_value.text = getString(R.string.text_added)
        }
    }

    private fun setupClickListeners() {
        profile_rl_steam.onClick {
            openTradeUrl()
        }

        profile_rl_referral_code.onClick {
            // Tabs are chosen by TabType ordinal, so the enum's order must match the pager's page
            // order.
            pager?.currentItem = TabType.INVITE_USERS.ordinal
        }

        profile_rl_enter_code.onClick {
            activity.startActivity<EnterCodeActivity>()
        }

        profile_rl_help.onClick {
            activity.startActivity<HelpActivity>()
        }

        profile_rl_contact_us.onClick {
            copyReferralLink()
        }

        profile_rl_logout.onClick {
            presenter?.onLogout()
        }

        profile_btn_get_more.onClick {
            pager?.currentItem = TabType.PAYMENT_PAGE.ordinal
        }

        profile_iv_avatar.onClick {
            showEditPhotoDialog()
        }

        profile_rl_rate_app.onClick {
            ViewUtils.openStoreListing(activity)
        }

        // Pull-to-refresh asks the presenter again; the spinner is stopped through hideRefreshing.
        profile_swipe_refresh.setOnRefreshListener {
            presenter?.onRefresh()
        }

        // Redeeming only sends a local broadcast; this fragment changes the points label only when
        // a "points" broadcast comes back.
        profile_rl_progress_container.setRedeemListener {
            sendRedeemPointsBroadcast()
        }
    }

    private fun initComponents() {
        presenter = ProfilePresenter(this, UserRepository(activity))
        progressDialog = ProcessProgressDialog(activity)
        editPhotoDialog = ImageSourceDialog()
        editPhotoDialog?.setListener(editPhotoListener)
        imagePicker = AvatarPicker(activity, imagePickerListener)
    }

    /**
     * Property initializers run during construction, so both listeners exist before initComponents
     * hands them to the dialog and picker.
     */
    private val editPhotoListener = object: ImageSourceDialog.ImageSourceListener {
        override fun onPhotoSelected() {
            // Both sources pass this fragment, so permission and activity results come back to
            // this fragment's overrides.
            imagePicker?.launchWithPermissions(AvatarPicker.CAMERA_CODE, this@ProfileFragment)
        }

        override fun onGallerySelected() {
            imagePicker?.launchWithPermissions(AvatarPicker.GALLERY_CODE, this@ProfileFragment)
        }
    }

    private val imagePickerListener = object: AvatarPicker.AvatarChangeListener {
        override fun onAvatarSelected(imageURI: String) {
           presenter?.onAvatarSelected(imageURI)
        }

        override fun onFileTooLarge() {
            ViewUtils.showMessage(this@ProfileFragment, getString(R.string.error_file_is_too_big))
        }

        override fun onCameraUnavailable() {
            ViewUtils.showMessage(this@ProfileFragment, getString(R.string.text_no_camera))
        }

        override fun onPermissionDenied() {
            ViewUtils.showMessage(this@ProfileFragment, getString(R.string.text_permission_avatar))
        }

        override fun onGalleryUnavailable() {
            ViewUtils.showMessage(this@ProfileFragment, getString(R.string.error_internal_error))
        }
    }

    private val pointsReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Missing extras fall back to 0 points and no timer restart.
            val points = intent?.getIntExtra("points", 0)
            val isTimerUpdateNeeded = intent?.getBooleanExtra("isTimerUpdateNeeded", false)
            profile_tv_points?.text = "$points"
            // Compared with true because the value is a nullable Boolean when the intent is null.
            if (isTimerUpdateNeeded == true) {
                profile_rl_progress_container?.setAndStartTimer()
            }
        }
    }

    private fun handleTradeUrlResult(intent: Intent?) {
        // The "steamId" key matches the one openTradeUrl sends. A missing extra becomes an empty
        // string, which clears the label and stores an empty trade URL.
        val tradeUrl = intent?.getStringExtra("steamId") ?: ""
        profile_tv_steam_id_value.text = if (tradeUrl.isNotEmpty()) getString(R.string.steam_id_added) else ""
        // Written back so the next openTradeUrl call passes the updated value.
        user?.tradeUrl = tradeUrl
    }

    private fun registerPointsReceiver() {
        // Only intents whose action is "points" reach pointsReceiver.
        val filter = IntentFilter("points")
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(pointsReceiver, filter)
    }

    private fun sendRedeemPointsBroadcast(): Boolean {
        // LocalBroadcastManager returns true only when at least one registered receiver matched
        // the action.
        return LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(Intent(MainActivity.redeemPointsAction))
    }

    private fun broadcastUser(user: User) {
        val intent = Intent("user")
        intent.putExtra("user", user)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    private fun openTradeUrl() {
        val intent = Intent(activity, TradeUrlActivity::class.java)
        intent.putExtra("steamId", user?.tradeUrl)
        startActivityForResult(intent, REQUEST_TRADE_URL)
    }

    private fun copyReferralLink() {
        val referralCode = user?.referralCode
        // The user is null if this is tapped before the first showUser; the event is logged to
        // Crashlytics as a non-fatal exception instead of copying anything.
        if (referralCode == null) {
            Crashlytics.logException(Exception("User model is null"))
        } else {
            ViewUtils.copyToClipboard(activity, referralCode)
        }
    }

    private fun showEditPhotoDialog() {
        ViewUtils.runWhenStarted(this) {
            editPhotoDialog?.show(activity.supportFragmentManager, "EditPhotoDialog")
        }
    }

    companion object {

        /**
         * Separates trade-URL results from the picker's CAMERA_CODE and GALLERY_CODE in
         * onActivityResult.
         */
        private const val REQUEST_TRADE_URL = 244

        /**
         * Stores the title and icon under the keys that getTitle and getIconRes read back.
         */
        fun newInstance(title: String, drawable: Int): ProfileFragment {
            val fragment = ProfileFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putInt("drawable", drawable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
