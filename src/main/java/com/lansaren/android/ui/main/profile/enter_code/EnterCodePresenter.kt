/*
 * Runs the promo code requests. Each one shows progress, calls the repository on the io scheduler,
 * and hands the result to the view on the main thread. It hides progress after the result or error
 * callback. Subscriptions share one CompositeDisposable, which dispose clears.
 */
package com.lansaren.android.ui.main.profile.enter_code

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EnterCodePresenter(val view: EnterCodeContract.View, private val repository: UserRepository):
        EnterCodeContract.Presenter{

    private val disposables = CompositeDisposable()

    override fun dispose() {
        disposables.clear()
    }

    override fun submitCode(code: String) {
        view.showProgress()
        // On success only response.points reaches the view, which turns it into
        // RedeemPointsDialog.
        val disposable = repository.redeemCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { view.hideProgress() }
                .subscribe({ response ->
                    view.showCodeSent(response.points)
                }, { e ->
                    view.showError(ErrorHandler.fromThrowable(e))
                })
        disposables.add(disposable)
    }

    override fun loadUserCodes(replace: Boolean) {
        view.showProgress()
        // replace passes through unchanged to showPromoCodes, along with the response items.
        val disposable = repository.fetchUserCodes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { view.hideProgress() }
                .subscribe({ userCodesResponse ->
                    view.showPromoCodes(userCodesResponse.items, replace)
                }, { e ->
                    view.showError(ErrorHandler.fromThrowable(e))
                })
        disposables.add(disposable)
    }

}
