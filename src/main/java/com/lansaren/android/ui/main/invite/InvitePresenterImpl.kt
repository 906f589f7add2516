/*
 * Fetches invited users from UserRepository on the io scheduler and reports either the list or a
 * mapped error to the view on the main thread. Each subscription is kept until dispose clears it.
 */
package com.lansaren.android.ui.main.invite

import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class InvitePresenterImpl(val view: InviteContract.InviteView, private val repository: UserRepository) :
        InviteContract.InvitePresenter {

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun loadInvitedUsers() {
        val disposable = repository.fetchInvitedUsers().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onInvitedUsersLoaded(it.users)
                }, {
                    view.onError(ErrorHandler.fromThrowable(it))
                })
        // Tracked so that dispose can cancel a load still running when the view goes away.
        disposables.add(disposable)
    }

    override fun dispose() {
        // clear disposes every tracked subscription but keeps the container usable, so
        // loadInvitedUsers can still be called afterwards.
        disposables.clear()
    }
}
