/*
 * Hosts the history tab. onActivityCreated builds the presenter, adapter and list, then loads page
 * 1 with a progress dialog. More pages load when the adapter's pagination listener fires,
 * pull-to-refresh reloads page 1 without the dialog, and a local "update_history" broadcast asks
 * the presenter to reload. Tapping a skin opens the case details screen for a result; an OK result
 * carries a new status text and colour, which are written into the matching row. onStop clears the
 * presenter's subscriptions and onDestroy unregisters the receiver.
 */
package com.lansaren.android.ui.main.history

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lansaren.android.R
import com.lansaren.android.decoration.ChestItemDecoration
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.HistoryRepository
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.history.RewardSkin
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.model.pagination.PaginationListener
import com.lansaren.android.ui.case_details.CaseDetailsActivity
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.MainTabInterface
import com.lansaren.android.ui.main.history.delegates.SkinDelegate
import com.lansaren.android.ui.widget.TypefaceTextView
import com.lansaren.android.utils.ViewUtils
import java.io.Serializable
import org.jetbrains.anko.dimen

class HistoryFragment : Fragment(), MainTabInterface, HistoryContract.HistoryView {

    private var presenter: HistoryContract.HistoryPresenter? = null
    private var adapter: HistoryAdapter? = null
    private var progressDialog: ProcessProgressDialog? = null

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Requests page 0 without the dialog. The adapter clears its rows only for page 1, so
            // these results are appended to the existing rows.
            presenter?.loadHistory(0, false)
        }
    }

    private val paginationListener = object : PaginationListener {
        override fun onPaginationChanged(pagination: Pagination) {
            // Called from the adapter's bind. Whatever requestNextPage returns is used as the page
            // number, and no progress dialog is shown.
            loadRewards(pagination.requestNextPage(), false)
        }
    }

    private val historyCallback = object : SkinDelegate.SkinCallback {
        override fun onSkinClick(reward: RewardSkin) {
            // The intent carries the skin id, its name and the HISTORY screen state. The answer
            // returns to onActivityResult under the same request code.
            val launchActivity = Intent(activity, CaseDetailsActivity::class.java).apply {
                putExtra("id", reward.skinId)
                putExtra("title", reward.name)
                putExtra("screen_state", CaseDetailsActivity.ScreenState.HISTORY as Serializable)
            }

            startActivityForResult(launchActivity, getRequestCode())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view already exists here, so findViewById works. The adapter must be created before
        // setupRecyclerView attaches it, and the presenter before loadRewards uses it.
        progressDialog = ProcessProgressDialog(activity)

        val context = this.context

        presenter = HistoryPresenterImpl(this, HistoryRepository(context))
        adapter = HistoryAdapter(context, paginationListener, historyCallback)
        setupRecyclerView()
        registerRefreshReceiver()

        view.findViewById<SwipeRefreshLayout>(R.id.history_refresh_layout)
            .setOnRefreshListener { loadRewards(showProgress = false) }
        loadRewards()
    }

    private fun registerRefreshReceiver() {
        val updateFilter = IntentFilter("update_history")
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, updateFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the request code used by the skin click updates the list.
        if (resultCode == Activity.RESULT_OK && requestCode == HistoryFragment.getRequestCode()) {
            handleResult(data)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the presenter's subscriptions stops pending loads from calling back into this
        // view after it stops.
        hideProgress()
        presenter?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in onActivityCreated.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver)
    }

    /**
     * Relies on the arguments set by newInstance. A fragment created any other way throws here.
     */
    override fun getTitle(): String = this.arguments!!.getString("title")

    override fun getIconRes(): Int = this.arguments!!.getInt("drawable")

    override fun showProgress() {
        progressDialog?.showSafely(false)
    }

    override fun hideProgress() {
        progressDialog?.hide()
    }

    override fun showRewards(rewardItems: ArrayList<DateFormatting>, pagination: Pagination) {
        adapter?.setRewards(rewardItems, pagination)
    }

    override fun showError(errorObject: ErrorObject) {
        showErrorMessage(errorObject)
    }

    override fun showPlaceholder() {
        // The list and the placeholder text swap visibility. This needs the fragment's view to
        // exist.
        view.findViewById<RecyclerView>(R.id.history_rv).visibility = View.GONE
        view.findViewById<TypefaceTextView>(R.id.history_tv_placeholder).visibility = View.VISIBLE
    }

    override fun hidePlaceholder() {
        view.findViewById<RecyclerView>(R.id.history_rv).visibility = View.VISIBLE
        view.findViewById<TypefaceTextView>(R.id.history_tv_placeholder).visibility = View.GONE
    }

    override fun stopRefreshing() {
        // Uses safe calls, so nothing happens if the view is already gone when a load finishes.
        view?.findViewById<SwipeRefreshLayout>(R.id.history_refresh_layout)?.apply { isRefreshing = false }
    }

    private fun setupRecyclerView(): RecyclerView {
        val recyclerView = view.findViewById<RecyclerView>(R.id.history_rv).apply {
            adapter = this@HistoryFragment.adapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        val itemPadding = recyclerView.context.dimen(R.dimen.history_list_items_padding)
        // The same padding value is passed to all three size arguments of the decoration.
        val spacing = ChestItemDecoration(itemPadding, itemPadding, true, itemPadding)

        recyclerView.addItemDecoration(spacing)

        return recyclerView
    }

    private fun loadRewardsPage(page: Int, showProgress: Boolean) {
        presenter?.loadHistory(page, showProgress)
    }

    /**
     * The defaults cover the first load: page 1 with the dialog. Pull-to-refresh overrides only
     * showProgress.
     */
    private fun loadRewards(
        page: Int = 1,
        showProgress: Boolean = true
    ) {
        loadRewardsPage(page, showProgress)
    }

    private fun showErrorMessage(errorObject: ErrorObject) {
        // IO and EVERYTHING_ELSE errors show fixed strings. Any other type shows the message
        // carried by the error.
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showToast(this, R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> ViewUtils.showToast(this, R.string.error_internal_error)
            else -> ViewUtils.showToast(this, errorObject.message)
        }
    }

    private fun handleResult(data: Intent?) {
        // Without extras the list is left alone. A missing id reads as 0 and missing strings
        // become empty, so the patch may match no row.
        data?.extras?.let { bundle ->
            val id = bundle.getInt("id")
            val statusMessage = bundle.getString("statusMessage") ?: ""
            val statusColor = bundle.getString("statusColor") ?: ""
            adapter?.updateStatus(id, statusMessage, statusColor)
        }
    }

    companion object {
        /**
         * One fixed code, used both when starting the details screen and when checking its result.
         */
        fun getRequestCode(): Int = 937

        fun newInstance(title: String, drawable: Int): HistoryFragment {
            val fragment = HistoryFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("drawable", drawable)
            fragment.arguments = args
            return fragment
        }
    }
}
