/*
 * Pairs the invite presenter, which starts loading invited users, with the view that receives
 * either the loaded list or an error.
 */
package com.lansaren.android.ui.main.invite

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.user.SessionState

interface InviteContract {

    interface InvitePresenter : BasePresenter {

        fun loadInvitedUsers()
    }

    interface InviteView {

        fun onInvitedUsersLoaded(users: ArrayList<SessionState>)
        fun onError(error: ErrorObject)
    }
}
