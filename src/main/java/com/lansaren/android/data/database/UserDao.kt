package com.lansaren.android.data.database

import com.lansaren.android.model.user.User
import io.reactivex.s

interface UserDao {

    fun observeUser(): s<User?>?

    fun insertUser(user : User?)

    fun clearUsers()
}
