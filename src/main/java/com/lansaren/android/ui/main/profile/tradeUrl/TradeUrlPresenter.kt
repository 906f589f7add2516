/*
 * Sends a trade URL to UserRepository as a Completable. It shows loading first, then hides loading
 * and the keyboard when the request ends. On success the view finishes with a result; on failure
 * it shows the converted error. Each subscription goes into one CompositeDisposable, which
 * dispose() clears.
 */
package com.lansaren.android.ui.main.profile.tradeUrl

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

class TradeUrlPresenter(val view: TradeUrlContract.View,
                        private val repository: UserRepository) : TradeUrlContract.Presenter {

    /**
     * Holds every submit subscription so one dispose call cancels all of them.
     */
    private val disposables = CompositeDisposable()

    override fun submit(tradeUrl: String) {
        view.showLoading()

        val disposable = repository.updateTradeUrl(tradeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    view.hideLoading()
                    view.hideKeyboard()
                }
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        view.finishWithResult()
                    }

                    override fun onError(throwable: Throwable) {
                        val errorObject = ErrorHandler.fromThrowable(throwable)
                        view.showError(errorObject)
                    }
                })

        disposables.add(disposable)
    }

    /**
     * clear() disposes the current subscriptions but leaves the container usable for later
     * submits.
     */
    override fun dispose() { disposables.clear() }
}
