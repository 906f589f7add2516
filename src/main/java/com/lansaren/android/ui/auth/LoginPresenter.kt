/*
 * Sends a login request through the user repository off the main thread and reports loading,
 * success and failure back to the auth view. Every request's subscription goes into one composite,
 * so dispose cancels any request still in flight.
 */
package com.lansaren.android.ui.auth

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.response.AuthToken
import com.lansaren.android.data.auth.AuthTokens
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LoginPresenter(val repository: UserRepository, val view: AuthContract.AuthView) : AuthContract.Presenter {

    /**
     * Holds every login subscription. After dispose, RxJava disposes anything added straight away,
     * so this presenter does not start working requests again after dispose.
     */
    private val disposables = CompositeDisposable()

    override fun dispose() {
        disposables.dispose()
    }

    fun login(authModel: AuthTokens) {
        view.showLoading()
        // The request runs on the IO scheduler, and its callbacks run on the main thread. This
        // means the view calls below touch the UI from the main thread.
        val loginSubscription = repository.login(authModel.token, authModel.steamId, authModel.email, authModel.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AuthToken>() {
                    override fun onSuccess(response: AuthToken) {
                        view.hideLoading()
                        // The token goes to the repository before the view hears of success.
                        repository.saveAuthResponse(response)
                        view.onLoginSuccess()
                    }

                    override fun onError(e: Throwable) {
                        view.hideLoading()
                        // The view gets the error as converted by ErrorHandler, not the raw
                        // throwable.
                        view.showError(ErrorHandler.fromThrowable(e))
                    }
                })
        disposables.add(loginSubscription)
    }

}
