/*
 * Loads case data and user info for the case details screen through the repositories and hands
 * results or errors to the view. Each request runs on the io scheduler and switches to the main
 * thread before it reaches the view. Every subscription joins one CompositeDisposable, so
 * dispose() cancels all pending requests at once. Errors are wrapped by ErrorHandler.fromThrowable
 * before the view sees them.
 */
package com.lansaren.android.ui.case_details

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.HistoryRepository
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.model.case_details.CaseDetailsLevelHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CaseDetailsPresenterImpl(
    val view: CaseDetailsContract.View,
    private val casesRepository: HistoryRepository,
    val userRepository: UserRepository
) : CaseDetailsContract.Presenter {

    private val disposables = CompositeDisposable()

    override fun loadCaseDetails(caseId: Int) {

        view.showLoading()
        // doFinally hides the loader whether the request succeeds, fails or is disposed.
        casesRepository.getCaseDetails(caseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe(
                { response -> view.showItemsWithTitle(response.cases, response.label) },
                { throwable -> view.onError(ErrorHandler.fromThrowable(throwable)) }
            )
            .addTo(disposables)
    }

    override fun openCase(caseId: Int) {

        view.showLoading()
        casesRepository.openCase(caseId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response ->
                userRepository.saveUserPoints(response.pointsLeft)
                (response.cases.firstOrNull() as? CaseDetailsLevelHolder)
                    ?.let { it.level?.let { level -> userRepository.saveLevel(level) } }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe(
                { response -> view.onCaseOpened(response.cases, response.itemId) },
                { throwable -> view.onCaseError(ErrorHandler.fromThrowable(throwable)) }
            )
            .addTo(disposables)
    }

    override fun loadCaseHistory(rewardId: Int, showLoading: Boolean) {

        if (showLoading) {
            view.showLoading()
        }

        // hideLoading runs even when showLoading was false, so a silent reload still hides any
        // loader already on screen.
        casesRepository.getCaseHistory(rewardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe(
                { response -> view.onCaseHistoryLoaded(response) },
                { throwable -> view.onRewardError(ErrorHandler.fromThrowable(throwable)) }
            )
            .addTo(disposables)
    }

    /**
     * Unlike the case requests, these user lookups show no loader, and they all report failures
     * through onOpenError.
     */
    override fun copyReferralCode() {
        userRepository
            .loadReferralCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.onReferralCodeLoaded(it) }, { view.onOpenError(ErrorHandler.fromThrowable(it)) })
            .addTo(disposables)
    }

    override fun openTradeUrl() {
        userRepository
            .loadTradeUrl()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.onTradeUrlLoaded(it) }, { view.onOpenError(ErrorHandler.fromThrowable(it)) })
            .addTo(disposables)
    }

    override fun loadLevel() {
        userRepository
            .loadLevel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.onLevelLoaded(it) }, { view.onOpenError(ErrorHandler.fromThrowable(it)) })
            .addTo(disposables)
    }

    /**
     * Call this when the view goes away. After dispose, the CompositeDisposable disposes anything
     * added to it, so later requests from this presenter never deliver.
     */
    override fun dispose() = disposables.dispose()
}
