/*
 * Stand-in for Firebase instance ids (not served): one id per installation, made on first use and kept until
 * deleteInstanceId; a new id is made after that. No Firebase server is reached.
 */
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    private var id: String? = null

    val token: String?
        @Synchronized get() {
            if (id == null) id = UUID.randomUUID().toString()
            return id
        }

    @Synchronized
    fun deleteInstanceId() {
        id = null
    }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
