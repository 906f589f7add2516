package com.lansaren.android.ui.main.payment_page

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.response.BuyProductResponse
import com.lansaren.android.data.api.response.PaymentMethodsResponse
import com.lansaren.android.data.repository.ShopRepository
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for management of the payment page.
 */
class PaymentPresenter (
    val view: PaymentPageContract.PaymentPageListener,
    private val paymentRepository: ShopRepository,
    private val userRepository: UserRepository
    ) : PaymentPageContract.PaymentPageActions {

    // list of disposables
    private val disposables = CompositeDisposable()

    /**
     * Returns the user points saved via user repository.
     *
     * @return user points as int
     */
    override fun getPoints(): Int {
        return userRepository.getUserPoints()
    }

    /**
     * Call the repository to return the shop data list. It also sets the visual state of it.
     *
     * @param showLoading true to show the loading state
     */
    override fun loadPaymentMethods(showLoading: Boolean) {
        if (showLoading) {
            view.onLoadingStarted()
        }

        disposables += paymentRepository.getShopData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(Action { view.onLoadingFinished() })
            .subscribe(Consumer<PaymentMethodsResponse> { result -> view.onPaymentMethodsLoaded(result) },
                Consumer<Throwable> { error -> view.onRequestError(ErrorHandler.fromThrowable(error)) })
    }

    /**
     * Verifies the purchase receipt of the given sku.
     */
    override fun verifyPurchase(sku: String, receipt: String) {
        view.onLoadingStarted()

        disposables += paymentRepository.verifyPurchase(sku, receipt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(Action { view.onLoadingFinished() })
            .subscribe(Consumer<BuyProductResponse> { result -> view.onPurchaseVerified(result) },
                Consumer<Throwable> { error -> view.onPurchaseError(ErrorHandler.fromThrowable(error)) })
    }

    /**
     * Adds the points to the saved user points.
     *
     * @param points Int the points to add
     */
    override fun addPoints(points: Int) {
        val sum = getPoints() + points
        userRepository.saveUserPoints(sum)
    }

    /**
     * Credits a watched video ad and passes its points to the view.
     */
    override fun creditWatchedAd() {
        view.onLoadingStarted()
        disposables += paymentRepository.addPointsForWatchedAd()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(Action { view.onLoadingFinished() })
            .subscribe(Consumer<Int> { result -> view.onWatchedAdCredited(result) },
                Consumer<Throwable> { error -> view.onRequestError(ErrorHandler.fromThrowable(error)) })
    }

    /**
     * Dispose all the observables.
     */
    override fun dispose() {
        disposables.clear()
    }
}
