/*
 * Shows a tab with a vertical list that mixes the winners feed and case entries, loaded through
 * CasesPresenter, which reports back through the CasesCallback methods implemented here.
 * onActivityCreated builds the progress dialog, the presenter and the adapter in that order, then
 * attaches the adapter to the RecyclerView and starts the first load with the dialog shown.
 * Pull-to-refresh and paging call back into the presenter, and results come back as whole lists
 * that go to adapter.updateCases together with their Pagination. onDestroy clears the presenter's
 * pending requests and releases the adapter.
 */
package com.lansaren.android.ui.main.cases

import android.os.Bundle
import android.support.v4.app.Fragment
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
import com.lansaren.android.model.pagination.Pagination
import com.lansaren.android.model.pagination.PaginationListener
import com.lansaren.android.ui.case_details.CaseDetailsActivity
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.MainTabInterface
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.dimen
import org.jetbrains.anko.startActivityForResult

class CasesFragment : Fragment(), CasesContract.CasesCallback, MainTabInterface {

    private var presenter: CasesContract.CasesView? = null
    private var adapter: CasesAdapter? = null
    private var loadingDialog: ProcessProgressDialog? = null

    private val chestListener = object : CaseDelegate.CaseActionListener {
        override fun onCaseAction(id: Int, title: String) {
            // Opens case details in the DETAILS state for the tapped case; it is started from the
            // hosting activity, so the result for requestCode is delivered to that activity's
            // onActivityResult.
            activity.startActivityForResult<CaseDetailsActivity>(requestCode, "id" to id, "title" to title, "screen_state" to CaseDetailsActivity.ScreenState.DETAILS)
        }
    }

    private val paginationListener = object : PaginationListener {
        override fun onPaginationChanged(pagination: Pagination) {
            // Loads the page that the given Pagination asks for next, with animate true so the
            // progress dialog is shown.
            presenter?.loadFeedPage(pagination.requestNextPage(), true)
        }
    }

    override fun getTitle(): String {
        // Both values come from the Bundle filled in newInstance, so the fragment has to be
        // created through it.
        return arguments.getString("title")
    }

    override fun getIconRes(): Int {
        return arguments.getInt("drawable")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cases, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadingDialog = ProcessProgressDialog(activity)

        val repository = HistoryRepository(activity)
        presenter = CasesPresenter(this, repository)

        // The adapter must exist before setupRecyclerView runs, because that method attaches it.
        adapter = CasesAdapter(activity,
                chestListener,
                paginationListener)

        setupRecyclerView()

        // A pull reloads the first page of cases together with the winners feed; the spinner is
        // stopped by showEmpty, which the presenter calls once the load finishes or fails.
        view!!.findViewById<SwipeRefreshLayout>(R.id.cases_refresh_layout).setOnRefreshListener {
            presenter?.getChestsAndWinnersFeed()
        }

        presenter?.getChestsAndWinnersFeed(true)
    }

    private fun setupRecyclerView(): RecyclerView {
        // view!! relies on onCreateView having already inflated the layout, which holds because
        // this runs from onActivityCreated.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.cases_rv)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val padding = recyclerView.context.dimen(R.dimen.chest_list_items_padding)
        // One dimension is reused for every spacing argument of the decoration.
        recyclerView.addItemDecoration(ChestItemDecoration(padding, padding, true, padding))
        return recyclerView
    }

    companion object {
        /** The request that opens case details, and the result flags that case details answers with. */
        val requestCode = 311
        val updatePointsFlag = 322
        val openPaymentPageFlag = 333
        val updatePointsAndRateFlag = 344
        private val requestCodeE = 355

        fun newInstance(title: String, drawable: Int): CasesFragment {
            val fragment = CasesFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("drawable", drawable)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStop() {
        super.onStop()
        // Hiding the dialog here keeps it from staying on screen while the fragment is not
        // visible.
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the presenter's subscriptions stops results from reaching this fragment after
        // it is destroyed.
        presenter?.dispose()
        adapter?.release()
    }

    override fun onCasesLoaded(chests: ArrayList<Any>, pagination: Pagination) {
        adapter?.updateCases(chests, pagination)
    }

    override fun onError(errorObject: ErrorObject) {
        // Network I/O failures and uncategorized errors get fixed messages, and every other error
        // type shows the message carried by the ErrorObject.
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> {
                ViewUtils.showMessage(this, R.string.error_no_internet)
            }
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> {
                ViewUtils.showMessage(this, R.string.error_internal_error)
            }
            else -> {
                ViewUtils.showMessage(this, errorObject.message)
            }
        }
    }

    override fun showLoading() {
        loadingDialog?.showSafely(false)
    }

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    override fun showEmpty() {
        // This only stops the pull-to-refresh spinner, and the null checks cover a callback that
        // arrives after the view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.cases_refresh_layout)?.isRefreshing = false
    }

    override fun onCasesAppended(finalList: ArrayList<Any>, pagination: Pagination) {
        adapter?.updateCases(finalList, pagination)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
