package com.lansaren.android.ui.main.payment_page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.Logger
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.lansaren.android.R
import com.lansaren.android.decoration.ChestItemDecoration
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.PaymentMethodsResponse
import com.lansaren.android.data.repository.ShopRepository
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.payment_page.purchase.PurchaseItem
import com.lansaren.android.ui.dialogs.AdWatchedDialog
import com.lansaren.android.ui.dialogs.DialogCloseListener
import com.lansaren.android.ui.dialogs.NotAvailableDialog
import com.lansaren.android.ui.dialogs.ProcessProgressDialog
import com.lansaren.android.ui.main.MainTabInterface
import com.lansaren.android.ui.main.payment_page.adapter.PaymentAdapter
import com.lansaren.android.utils.PurchaseHelper
import com.lansaren.android.utils.RandomAdsManager
import com.lansaren.android.utils.ViewUtils
import org.jetbrains.anko.dimen
import java.io.Serializable

class PaymentPageFragment : Fragment(), DialogCloseListener, MainTabInterface, PaymentPageContract.PaymentPageListener {

    companion object Factory {

        /**
         * Creates new instance of PaymentPageFragment with the given args.
         *
         * @param title title of the tab
         * @param drawable drawable of the tab
         *
         * @return the created PaymentPageFragment
         */
        fun newInstance(title: String, drawable: Int): PaymentPageFragment {
            val instance = PaymentPageFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("drawable", drawable)
            instance.arguments = args
            return instance
        }
    }

    private var presenter: PaymentPageContract.PaymentPageActions? = null
    private var adapter: PaymentAdapter? = null
    private var loadingDialog: ProcessProgressDialog? = null
    private var navigator : PaymentPageNavigator? = null
    private var purchaseHelper : PurchaseHelper? = null
    private var purchases : MutableList<Purchase>? = null
    private var paymentItems : PaymentMethodsResponse? = null
    private var listener: OnPointsChangedListener? = null
    private var adWatchedDialog: AdWatchedDialog? = null
    private var adsManager: RandomAdsManager? = null
    private var billingStatus = PurchaseHelper.BillingStatus.SETUP_FAILED


    /**
     * Supply title of the tab.
     *
     * @return the [String] title of the tab
     */
    override fun getTitle(): String {
        return arguments!!.getString("title")
    }

    /**
     * Supply drawable of the tab.
     *
     * @return the [Int] drawable of the tab
     */
    override fun getIconRes(): Int {
        return arguments!!.getInt("drawable")
    }

    /**
     * Called when initializing fragment view before onViewCreated.
     *
     * It can return the root view of the fragment, which will be intuitively the inflated layout if
     * one was provided.
     *
     * @param inflater layout inflater
     * @param container view group which will hold this layout
     * @param savedInstanceState state of the bundle
     * @return View which is the root of the inflated layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_page, container, false)
    }

    /**
     * Called right after onCreateView and after the host activity has finished its own creation.
     *
     * @param savedInstanceState state of the bundle
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = activity as? OnPointsChangedListener

        initDependencies()
        setupRecycler()
        loadPayments(true)

        view!!
            .findViewById<SwipeRefreshLayout>(R.id.payment_page_refresh_layout)
            .setOnRefreshListener { presenter?.loadPaymentMethods(false) }
    }

    /**
     * Handles the result of the payment screen: a cancelled payment shows the not available
     * dialog, a successful one refreshes the points.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be
     * attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_CANCELED && requestCode == PaymentPageNavigator.requestCode) {
            showNotAvailableDialog()
            return
        }

        if (resultCode == Activity.RESULT_OK && requestCode == PaymentPageNavigator.requestCode) {
            presenter?.creditWatchedAd()
        }
    }

    /**
     * Called on fragment stop, disposes the presenter subscriptions.
     */
    override fun onStop() {
        super.onStop()
        presenter?.dispose()
        onLoadingFinished()
    }

    /**
     * Called on fragment destroyed
     */
    override fun onDestroy() {
        super.onDestroy()
        purchaseHelper?.endConnection()
    }

    /**
     * Adds the received points and shows the ad watched dialog with them.
     *
     * @param points int the received points
     */
    override fun onWatchedAdCredited(points: Int) {
        updatePoints(points)

        if (ViewUtils.isStarted(this)) {
            adWatchedDialog?.run {
                setPoints(points)
                show(this@PaymentPageFragment.fragmentManager, "AdWatchedDialog")
            }
        }
    }

    /**
     * Reloads the payment methods and records an ad opportunity.
     */
    override fun onCloseClick() {
        presenter?.loadPaymentMethods(true)
        adsManager?.recordAdOpportunity()
    }

    /**
     * Shows the loaded payment methods depending on the billing setup status.
     */
    override fun onPaymentMethodsLoaded(items: PaymentMethodsResponse) {
        when (billingStatus) {
            PurchaseHelper.BillingStatus.SETUP_SUCCEEDED -> loadSkuDetails(items)
            else -> adapter?.setSections(items.otherMethods)
        }
    }

    private fun loadSkuDetails(items: PaymentMethodsResponse) {
        if (items.purchaseMethods.isEmpty()) {
            adapter?.setSections(items.otherMethods)
            return
        }
        paymentItems = items
        purchaseHelper?.run {
            val ids = mutableListOf<String>()
            items.purchaseMethods.forEach { (it as? PurchaseItem)?.sku?.let { ids.add(it) } }

            querySkuDetails(ids, skuDetailsListener)
        }
    }

    /**
     * Shows the error of a failed request.
     */
    override fun onRequestError(errorObject: ErrorObject) {
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> {
                ViewUtils.showMessage(this, R.string.error_no_internet)
            }
            ErrorHandler.ErrorType.EVERYTHING_ELSE -> {
                ViewUtils.showMessage(this, R.string.error_internal_error)
            }
            else -> ViewUtils.showMessage(this, errorObject.message)
        }

    }

    /**
     * Shows the error of a failed purchase verification.
     */
    override fun onPurchaseError(errorObject: ErrorObject) {
        when (errorObject.errorType) {
            ErrorHandler.ErrorType.IO -> ViewUtils.showMessage(this,R.string.error_no_internet)
            else -> ViewUtils.showMessage(this,R.string.text_connection_fail_description)
        }
    }

    /**
     * Called when a purchase has been verified: updates the points and consumes the purchases.
     */
    override fun onPurchaseVerified(buyProductResponse: BuyProductResponse) {
        updatePoints(buyProductResponse.points)
        listener?.onPointsChanged(buyProductResponse.points)

        purchases?.forEach { purchase ->
            purchaseHelper?.consumePurchase(purchase)
        }
        purchases?.clear()
    }

    /**
     * Show the loading dialog.
     */
    override fun onLoadingStarted() {
        loadingDialog?.showSafely(false)
    }

    /**
     * Clear the loading state on the swipe layout and hide the loading dialog.
     */
    override fun onLoadingFinished() {
        view
            ?.findViewById<SwipeRefreshLayout>(R.id.payment_page_refresh_layout)
            ?.isRefreshing = false
        loadingDialog?.hide()
    }

    /**
     * Set up the recycler view adapter.
     */
    private fun setupRecycler() {
        view!!
            .findViewById<RecyclerView>(R.id.payment_page_rv)
            .apply {
                this.adapter = this@PaymentPageFragment.adapter
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                val padding = context.dimen(R.dimen.chest_list_items_padding)
                addItemDecoration(ChestItemDecoration(padding, padding, true, padding))
            }
    }

    /**
     * Init presenter and adapter.
     */
    private fun initDependencies() {
        adsManager = RandomAdsManager(activity!!)
        adWatchedDialog = AdWatchedDialog().apply {
            setCloseListener(this@PaymentPageFragment)
            setTargetFragment(this@PaymentPageFragment, 0)
        }
        loadingDialog = ProcessProgressDialog(this@PaymentPageFragment.activity!!)

        presenter = PaymentPresenter(
                this,
                ShopRepository(activity!!),
                UserRepository(activity!!)
            )

        purchaseHelper = PurchaseHelper(activity!!, billingListener)

        navigator = PaymentPageNavigator(
                activity!!,
                UserRepository(activity!!),
                purchaseHelper,
                this)

        adapter = PaymentAdapter(
                activity!!,
                navigator
            )
    }

    /**
     * Starts the billing connection when Play Services are available, otherwise loads the
     * payment methods directly.
     */
    private fun loadPayments(isRefreshing: Boolean) {
        if (purchaseHelper?.isPlayServicesAvailable() == true) {
            purchaseHelper?.startConnection()
        } else {
            presenter?.loadPaymentMethods(isRefreshing)
        }
    }

    /**
     * Adds the points to the saved total and broadcasts the new total.
     *
     * @param points int the points to add
     */
    private fun updatePoints(points: Int) {
        presenter?.addPoints(points)
        val intent = Intent("points").apply {
            putExtra("points", presenter?.getPoints() as Serializable?)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Show not available dialog.
     */
    private fun showNotAvailableDialog() {
        if (ViewUtils.isStarted(this)) {
            NotAvailableDialog().show(
                fragmentManager,
                "notAvailableDialog"
            )
        }
    }

    /**
     * Send callback when purchase status changed.
     */
    private val billingListener = object : PurchaseHelper.PurchaseListener {

        override fun onBillingStatus(status: PurchaseHelper.BillingStatus) {
            when (status) {
                PurchaseHelper.BillingStatus.SETUP_SUCCEEDED,
                PurchaseHelper.BillingStatus.SETUP_FAILED -> {
                    billingStatus = status
                    presenter?.loadPaymentMethods(true)
                }
                PurchaseHelper.BillingStatus.PURCHASE_FAILED -> Logger.log("onStatusUpdated: PURCHASE FAILED")
                PurchaseHelper.BillingStatus.PURCHASED -> Logger.log("onStatusUpdated: PURCHASED")
            }
        }

        override fun onPurchasesUpdated(list: List<Purchase>?) {
            purchases = list?.toMutableList()
            list?.forEach { presenter?.verifyPurchase(it.sku, it.originalJson) }
        }
    }

    /**
     * Send callback when list of skus is loaded.
     */
    private val skuDetailsListener = object : PurchaseHelper.SkuDetailsCallback {

        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) {
            purchaseHelper?.queryPurchases()
            applyPrices(skuDetailsList)
        }

        override fun onSkuDetailsFailed() {
            adapter?.run {
                val items = paymentItems?.otherMethods
                if (items != null) {
                    setSections(items)
                }
            }
        }

        private fun applyPrices(skuDetailsList: List<SkuDetails>) {
            val sizeList = skuDetailsList.size

            paymentItems?.run {
                // prices are applied only when both lists have the same size; otherwise the other
                // methods show without the purchases
                if (purchaseMethods == null || sizeList != purchaseMethods.size) {
                    adapter?.setSections(otherMethods)
                    return
                }

                skuDetailsList.forEach { sku ->
                    val id = sku.sku
                    val price = sku.price

                    paymentItems?.purchaseMethods?.forEach {
                        val item = it as? PurchaseItem
                        if (item != null && item.sku == id) {
                            paymentItems?.purchaseMethods?.let { methods ->
                                val index : Int = methods.indexOf(it)
                                item.price = price
                                paymentItems?.purchaseMethods?.set(index, it)
                            }
                        }
                    }
                }

                val totalList = otherMethods
                val purchaseList = paymentItems?.purchaseMethods
                if (totalList != null && purchaseList != null) {
                    totalList.addAll(0, purchaseList)
                    adapter?.setSections(totalList)
                }
            }
        }

    }

    /**
     * Listener which listens for a points change
     */
    interface OnPointsChangedListener {

        /**
         * Callback which returns the total points
         *
         * @param points Int the point count
         */
        fun onPointsChanged(points: Int)
    }
}
