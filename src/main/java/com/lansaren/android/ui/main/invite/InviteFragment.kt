/*
 * Hosts the invite tab. It builds the presenter and adapter, fills a RecyclerView whose first row
 * is a user header, and asks the presenter for invited users, which return through
 * onInvitedUsersLoaded or onError. The current user arrives separately through a local broadcast
 * and is pushed into the adapter header. It is also kept in a field so the share action can build
 * the invite text. Title and icon are read from the arguments that newInstance sets.
 */
package com.lansaren.android.ui.main.invite

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.decoration.PaddingItemDecoration
import com.lansaren.android.model.user.SessionState
import com.lansaren.android.model.user.User
import com.lansaren.android.ui.main.MainTabInterface
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.share

class InviteFragment : Fragment(), MainTabInterface, InviteContract.InviteView {

    private var user: User? = null
    private var presenter: InviteContract.InvitePresenter? = null
    private var adapter: InviteAdapter? = null

    /**
     * The !! makes both getters throw if the fragment has no arguments, as happens when it is
     * created without newInstance.
     */
    override fun getTitle(): String = arguments!!.getString("title")
    override fun getIconRes(): Int = arguments!!.getInt("drawable")

    private val userReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The field takes the broadcast value even when it is null, but only a non-null user
            // reaches the adapter header.
            user = intent?.getParcelableExtra("user")
            adapter?.let {
                user?.let { user -> it.setCurrentUser(user) }
            }
        }
    }

    /**
     * Order matters. initPresenter creates the adapter that initRecyclerView attaches and seeds
     * with the header row. The load starts last, so invited users are appended after that header.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPresenter()
        registerReceiver()
        initRecyclerView()
        presenter?.loadInvitedUsers()
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter("user")
        LocalBroadcastManager.getInstance(activity).registerReceiver(userReceiver, intentFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_users, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the presenter ends any load still running before the receiver is unregistered.
        presenter?.dispose()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userReceiver)
    }

    override fun onInvitedUsersLoaded(invitedUsersList: ArrayList<SessionState>) {
        adapter?.addInvitedUsers(invitedUsersList)
    }

    /**
     * IO errors and the catch-all type map to fixed strings; any other type shows the error's own
     * message.
     */
    override fun onError(errorObject: ErrorObject) {
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showToast(this, R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> ViewUtils.showToast(this, R.string.error_internal_error)
            else -> ViewUtils.showToast(this, errorObject.message)
        }
    }

    private fun shareInviteCode() {
        // Does nothing until a user has arrived. Missing names become empty strings, and the
        // format string receives the full name, the referral code and the package id, in that
        // order.
        if (user != null) {
            val shareMessage = "${user?.firstName ?: ""} ${user?.lastName ?: ""}"
            val shareText = String.format(getString(R.string.format_text_share), shareMessage,
                    user?.referralCode, "com.lansaren.android")
            activity.share(shareText, getString(R.string.text_email_share_subject))
        }
    }

    private fun initPresenter() {
        val userRepository = UserRepository(activity)
        presenter = InvitePresenterImpl(this, userRepository)
        // The lambda is the share action that the adapter's share-code row invokes.
        adapter = InviteAdapter(activity) { shareInviteCode() }
    }

    private fun initRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.invite_rv)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Each row's left and right padding comes from two dimensions, read here in pixels.
        val rightItemPadding = recyclerView.resources.getDimensionPixelSize(R.dimen.enter_code_list_item_padding_right)
        val leftItemPadding = recyclerView.resources.getDimensionPixelSize(R.dimen.enter_code_list_item_padding_left)
        recyclerView.addItemDecoration(PaddingItemDecoration(activity, leftItemPadding, rightItemPadding))

        // Seeds the header row once the adapter is attached, before the presenter delivers any
        // users.
        adapter?.addEmptyCase()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object InviteFragmentFactory {

        /**
         * Title and icon are stored as arguments, which the system restores when it recreates the
         * fragment.
         */
        fun newInstance(title: String, drawable: Int): InviteFragment {
            val fragment = InviteFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putInt("drawable", drawable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
