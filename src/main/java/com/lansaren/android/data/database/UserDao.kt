/*
 * Data-access contract for stored users: read one as a Single, insert one, or clear all.
 */
package com.lansaren.android.data.database

import com.lansaren.android.model.user.User
import io.reactivex.Single

interface UserDao {

    fun observeUser(): Single<User>

    fun insertUser(user : User?)

    fun clearUsers()
}
