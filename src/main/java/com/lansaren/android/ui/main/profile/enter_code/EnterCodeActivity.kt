/*
 * Screen where the user enters a promo code and sees earlier codes in a single list. onCreate
 * builds the presenter, adapter and progress dialog, then loads the codes. The presenter answers
 * through the View methods. A successful redemption opens RedeemPointsDialog, and its dismissal
 * reloads the list.
 */
package com.lansaren.android.ui.main.profile.enter_code

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.lansaren.android.R
import com.lansaren.android.decoration.PaddingItemDecoration
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.state.FilterState
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.onClick

class EnterCodeActivity : AppCompatActivity(), EnterCodeContract.View {

    private var presenter: EnterCodeContract.Presenter? = null
    private var adapter: PromoCodeAdapter? = null
    private var progressDialog: ProcessProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_code)
        // Must run before setupRecyclerView, which reads the adapter field and would otherwise
        // attach null.
        initDependencies()
        setupRecyclerView()
        findViewById<ImageView>(R.id.enter_code_iv_back).onClick { onBackPressed() }
        // false means append: the list already holds the Flag from addFooter, so the codes go
        // after it.
        presenter?.loadUserCodes(false)
    }

    override fun onStop() {
        super.onStop()
        // Disposing stops doAfterTerminate from running, so the progress dialog is hidden here
        // explicitly.
        presenter?.dispose()
        hideProgress()
    }

    override fun showProgress() {
        progressDialog?.showSafely(false)
    }

    override fun hideProgress() {
        progressDialog?.hide()
    }

    override fun showCodeSent(points: Int) {
        ViewUtils.runWhenStarted(this) {
            val dialog = RedeemPointsDialog.newInstance(points)
                    .apply { dismissCallback = { presenter?.loadUserCodes(true) } }
            dialog.show(supportFragmentManager, "CodePointsDialog")
        }
    }

    override fun showError(errorObject: ErrorObject) {
        // IO and EVERYTHING_ELSE show fixed string resources. Any other type shows the message
        // carried in the ErrorObject.
        when(errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showMessage(this, R.string.error_no_internet)
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> ViewUtils.showMessage(this, R.string.error_internal_error)
            else -> ViewUtils.showMessage(this, errorObject.message)
        }
    }

    override fun showPromoCodes(promoCodes: ArrayList<FilterState>, replace: Boolean) {
        when {
            // replace rebuilds the list from scratch; otherwise the codes are appended.
            replace -> adapter?.setPromoCodes(promoCodes)
            !replace -> adapter?.addPromoCodes(promoCodes)
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.enter_code_rv).apply {
            adapter = this@EnterCodeActivity.adapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@EnterCodeActivity)
            val padding = resources.getDimensionPixelSize(R.dimen.enter_code_list_item_padding_right)
            val paddingLeft = resources.getDimensionPixelSize(R.dimen.enter_code_list_item_padding_left)
            addItemDecoration(PaddingItemDecoration(this@EnterCodeActivity, paddingLeft, padding))
        }
        // Adds the Flag while the list is still empty, so it sits at index 0, where
        // PromoCodeAdapter.updateFooter reads it.
        adapter?.addFooter()
    }

    private fun submitCode(code: String) {
        presenter?.submitCode(code)
    }

    private fun initDependencies() {
        progressDialog = ProcessProgressDialog(this)
        presenter = EnterCodePresenter(this, UserRepository(this))
        // The entry item's callback passes the typed code on to the presenter.
        adapter = PromoCodeAdapter(this, { code -> submitCode(code) })
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, back opens MainActivity in a fresh, cleared
        // task instead of leaving. Otherwise it simply finishes.
        if(isTaskRoot) {
            startActivity(intentFor<MainActivity>().newTask().clearTop().clearTask())
        } else {
            finish()
        }
    }

}
