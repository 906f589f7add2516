/*
 * Loads cases from HistoryRepository on the io scheduler and delivers them to the view on the main
 * thread. Both load methods can show the progress dialog first. In doFinally they hide the dialog
 * and stop the refresh spinner, whether the request succeeded or failed. Every subscription is
 * kept in one CompositeDisposable, which dispose clears.
 */
package com.lansaren.android.ui.main.cases

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.api.response.CaseListResponse
import com.lansaren.android.data.repository.HistoryRepository
import com.lansaren.android.model.pagination.Pagination
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class CasesPresenter(val view: CasesContract.CasesCallback, private val repository: HistoryRepository)
    : CasesContract.CasesView {

    private val disposables = CompositeDisposable()

    override fun loadFeedPage(page: Int, animate: Boolean) {
        if (animate) {
            view.showLoading()
        }
        val disposable = repository.getCases(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hideLoading()
                    view.showEmpty()
                }
                .subscribe({ pair ->
                    view.onCasesLoaded(pair.first, pair.second)
                }, { throwable ->
                    view.onError(ErrorHandler.fromThrowable(throwable))
                })
        disposables += disposable
    }

    override fun getChestsAndWinnersFeed(animate: Boolean) {
        if (animate) {
            view.showLoading()
        }
        // The combined reload always starts from page 0.
        val chestsObservable = repository.getCases(0)
        val winnersFeedObservable = repository.getWinnersFeed()
        // zip waits for both requests and fails as a whole if either one fails, so an error in the
        // winners feed also drops the chests.
        val disposable = Single.zip(chestsObservable, winnersFeedObservable,
                BiFunction<Pair<ArrayList<Any>, Pagination>, CaseListResponse, Triple<ArrayList<Any>, Pagination, CaseListResponse>> { (list, pagination), feedResponse ->
                    Triple(list, pagination, feedResponse)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hideLoading()
                    view.showEmpty()
                }
                .subscribe({ triple ->
                    val finalList = ArrayList<Any>()
                    // The winners feed is shown above the chests only when it has entries
                    if (triple.third.caseList.isNotEmpty()) {
                        // The whole response is stored as one list item, which WinnersFeedDelegate
                        // recognizes by its CaseListResponse type. For example, 3 winners and 5
                        // chests give 6 items: the response first, then the 5 chests.
                        finalList.add(triple.third)
                    }
                    finalList.addAll(triple.first)
                    view.onCasesAppended(finalList, triple.second)
                }, { throwable ->
                    view.onError(ErrorHandler.fromThrowable(throwable))
                })
        disposables += disposable
    }

    override fun dispose() {
        // clear disposes the current requests but, unlike dispose, leaves the container usable for
        // later loads.
        disposables.clear()
    }
}
