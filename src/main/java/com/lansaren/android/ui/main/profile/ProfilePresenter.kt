/*
 * Drives the profile screen. Each user action starts one repository request on the io scheduler,
 * delivers its result to the view on the main thread, and maps any failure through ErrorHandler to
 * view.showError. All subscriptions share one CompositeDisposable, so dispose drops every pending
 * result at once.
 */
package com.lansaren.android.ui.main.profile

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProfilePresenter(val view: ProfileContract.ProfileView, private val repository: UserRepository): ProfileContract.ProfilePresenter {

    private val disposables = CompositeDisposable()

    override fun dispose() {
        // Uses clear rather than dispose, so the same presenter can still add subscriptions after
        // the screen stops.
        disposables.clear()
    }

    override fun onRefresh() {
        // No progress dialog is shown here. The refresh indicator is hidden after either the
        // success callback or the error callback has run.
        val disposable = repository.fetchUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { view.hideRefreshing() }
                .subscribe({ user: User ->
                    view.showUser(user)
                }, { e ->
                    view.showError(ErrorHandler.fromThrowable(e))
                })
        disposables.add(disposable)
    }

    override fun onAvatarSelected(avatarUrl: String) {
        view.showProgress()
        // If the returned user has a null avatarUrl, the view receives an empty string.
        val disposable = repository.updateAvatar(avatarUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { view.hideProgress() }
                .subscribe({ user: User ->
                    view.showAvatar(user.avatarUrl ?: "")
                }, { e ->
                    view.showError(ErrorHandler.fromThrowable(e))
                })
        disposables.add(disposable)
    }

    override fun onLogout() {
        view.showProgress()
        // The token is read synchronously on the calling thread before the logout request is
        // built.
        val fcmToken = repository.getFcmId()
        // Unlike the other chains, doOnTerminate hides the progress before view.logout or
        // showError runs.
        val disposable = repository.logout(fcmToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { view.hideProgress() }
                .subscribe({
                    view.logout()
                }, { e ->
                    view.showError(ErrorHandler.fromThrowable(e))
                })
        disposables.add(disposable)
    }
}
