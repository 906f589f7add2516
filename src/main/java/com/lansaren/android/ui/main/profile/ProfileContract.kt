/*
 * Defines the profile screen's presenter and view pair: the presenter takes user actions such as
 * refresh, logout and a chosen avatar, and the view draws users, avatars, errors and progress
 * back.
 */
package com.lansaren.android.ui.main.profile

import com.lansaren.android.BasePresenter
import com.lansaren.android.data.api.error.ErrorObject
import com.lansaren.android.model.user.User

interface ProfileContract {

    interface ProfilePresenter : BasePresenter {

        fun onAvatarSelected(imageUrl: String)

        fun onRefresh()

        fun onLogout()
    }

    interface ProfileView {

        fun showError(errorObject: ErrorObject)

        fun showUser(user: User)

        fun showAvatar(avatarUrl: String)

        fun hideRefreshing()

        fun hideProgress()

        fun showProgress()

        fun logout()
    }
}
