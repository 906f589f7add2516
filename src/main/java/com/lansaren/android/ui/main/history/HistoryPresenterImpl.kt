/*
 * Loads one page of history from the repository on the IO scheduler and delivers it on the main
 * thread. Before the rewards reach the view, the placeholder is shown or hidden depending on
 * whether the page is empty. When the load finishes, the progress and refresh state are cleared
 * whatever the outcome. Every load joins one CompositeDisposable, so dispose cancels any loads
 * still pending.
 */
package com.lansaren.android.ui.main.history

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.HistoryRepository
import com.lansaren.android.model.history.DateFormatting
import com.lansaren.android.model.pagination.Pagination
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class HistoryPresenterImpl(
    val view: HistoryContract.HistoryView,
    private val repository: HistoryRepository
) : HistoryContract.HistoryPresenter {

    private val disposables = CompositeDisposable()

    override fun loadHistory(page: Int, showProgress: Boolean) {
        if (showProgress) view.showProgress()

        disposables += repository.getPagedHistory(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(Consumer<Pair<ArrayList<DateFormatting>, Pagination>> {
                // This runs before the success handler of subscribe, so list visibility is set
                // before the rows are handed over.
                if (it.first.isEmpty()) {
                    view.showPlaceholder()
                } else {
                    view.hidePlaceholder()
                }
            })
            .doFinally(io.reactivex.functions.Action {
                if (showProgress) view.hideProgress()
                view.stopRefreshing()
            })
            .subscribe({ view.showRewards(it.first, it.second) }, { view.showError(ErrorHandler.fromThrowable(it)) })
    }

    override fun dispose() {
        disposables.clear()
    }
}
