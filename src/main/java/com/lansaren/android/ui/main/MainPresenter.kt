/*
 * Drives the main screen by running repository calls on the IO scheduler and delivering their
 * results to the view on the main thread. loadInitialData bumps the session counter and then loads
 * the profile. resume reloads the level, and notifyPointsChanged reuses it. Every subscription
 * goes into one CompositeDisposable, which dispose clears.
 */
package com.lansaren.android.ui.main

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Presenter of the main screen: loads the profile, points and level from the repository
 * and passes the results to the view.
 */
class MainPresenter(val view : MainContract.View, private val repository : UserRepository): MainContract.Presenter {

    /**
     * Holds every in-flight request, so that dispose can drop them all together.
     */
    private val disposables : CompositeDisposable = CompositeDisposable()

    override fun loadInitialData() {
        incrementSessionCounter()
        loadProfile()
    }

    override val points : Int
        get() = repository.getUserPoints()

    override val launchCount : Int
        get() = repository.getSessionCounter()

    fun incrementSessionCounter() {
        repository.incrementSessionCounter()
    }

    override fun shouldShowRateApp() : Boolean {
        return repository.shouldShowRateApp()
    }

    fun loadProfile() {
        disposables += repository.refreshUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val userData = it.body()
                    // An unsuccessful HTTP response is reported with a generic exception. A
                    // successful response with a null body reaches neither branch, so the view
                    // gets no callback.
                    if (!it.isSuccessful) {
                        view.onProfileFailure(ErrorHandler.fromThrowable(Exception()))
                    } else if (userData != null) {
                        applyProfile(it, userData)
                    }

                }, {
                    view.onProfileFailure(ErrorHandler.fromThrowable(it))
                })
    }

    override fun claimDailyPoints() {
        disposables += repository.redeemPoints()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onPointsClaimed(it.points)
                }, {
                    view.onClaimFailure(ErrorHandler.fromThrowable(it))
                })
    }

    override fun refreshDailyPoints() {
        disposables += repository.fetchUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Zero or negative points count as a failure. For example, availablePoints 3
                    // calls onPointsUpdated(3), while 0 reports the "No points" error.
                    val hasAvailablePoints = it.availablePoints > 0

                    if (hasAvailablePoints){
                        view.onPointsUpdated(it.availablePoints)
                    } else {
                        view.onProfileFailure(ErrorHandler.fromThrowable(Exception("No points")))
                    }
                }, {
                    view.onProfileFailure(ErrorHandler.fromThrowable(it))
                })
    }

    override fun resume() {
        disposables += repository.loadLevel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showLevel(it)
                }, {
                    view.onProfileFailure(ErrorHandler.fromThrowable(it))
                })
    }


    private fun applyProfile(response: Response<User>, user: User) {
        view.onProfileLoaded(user)
        // The daily-points prompt depends on this header. For example, "11" shows the update
        // dialog and stops there. "10" offers the points if availablePoints is nonzero. If the
        // header is missing, the view gets neither callback.
        val apiVersion = response.headers()["api-version"]

        if (apiVersion != null) {
            if (apiVersion.toInt() > 10) {
                view.showUpdateAppDialog()
                return
            }

            if (user.availablePoints != 0)
                view.onDailyPointsAvailable(user.availablePoints)
        }
    }

    override fun notifyPointsChanged() = resume()

    override fun dispose() {
        // clear, unlike dispose, leaves the container usable, so the presenter can subscribe again
        // after this.
        disposables.clear()
    }
}
