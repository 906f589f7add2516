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

    private val disposables : CompositeDisposable = CompositeDisposable()

    override fun onRefresh() {
        refreshProfile()
    }

    override val historyCount : Int
        get() = repository.userPoints()

    override val invitedCount : Int
        get() = repository.sessionCounter()

    fun refreshProfile() {
        repository.incrementSessionCounter()
    }

    override fun hasFreePoints() : Boolean {
        return repository.isRateAppShown()
    }

    override fun loadProfile() {
        disposables += repository.refreshUser()
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe({

                    val userData = it.body()
                    if (!it.isSuccessful) {
                        view.showError(ErrorHandler.fromThrowable(Exception()))
                    } else if (userData != null) {
                        applyProfile(it, userData)
                    }

                }, {
                    view.showError(ErrorHandler.fromThrowable(it))
                })
    }

    override fun redeemPoints() {
        disposables += repository.fetchCoins()
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showRedeemedPoints(it.page)
                }, {
                    view.showRedeemError(ErrorHandler.fromThrowable(it))
                })
    }

    override fun loadPoints() {
        disposables += repository.fetchUser()
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    val s = it.spins > 0

                    if (s){
                        view.showPoints(it.spins)
                    } else {
                        view.showError(ErrorHandler.fromThrowable(Exception("No points")))
                    }
                }, {
                    view.showError(ErrorHandler.fromThrowable(it))
                })
    }

    override fun loadLevel() {
        disposables += repository.loadLevel()
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showLevel(it)
                }, {
                    view.showLevelError(ErrorHandler.fromThrowable(it))
                })
    }


    private fun applyProfile(response: Response<User>, user: User) {
        view.showUser(user)
        val v = response.headers()["api-version"]

        if (v != null) {
            if (v.toInt() > 10) {
                view.showAppUpdate()
                return
            }

            if (user.spins != 0)
                view.showSpins(user.spins)
        }
    }

    override fun dispose() {
        disposables.b()
    }
}
