/*
 * PushRegistrar keeps the server's record of this device's Firebase push token in step with the
 * current token. refreshToken sends the token only when it differs from the one already saved, and
 * saves it only after the server accepts it. deleteToken clears the saved id and then deletes the
 * Firebase instance id on a background thread.
 */
package com.lansaren.android.notifications

import com.google.firebase.iid.FirebaseInstanceId
import com.lansaren.android.data.api.error.ErrorHandler
import com.lansaren.android.data.repository.UserRepository
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import app.logging.Logger
import java.io.IOException

class PushRegistrar(private val userRepository: UserRepository) {

    private var token: String? = null

    /**
     * The token is sent only when Firebase has one, the user holds a non-empty auth token, and the
     * saved FCM id is missing or different. Because saveFcmId runs only in onComplete, a failed
     * update leaves the old id, so the next call tries again.
     */
    fun refreshToken() {
        val instance = FirebaseInstanceId.getInstance()
        token = instance.token
        if (token != null) {
            val isTokenEmpty = userRepository.getToken().isNullOrEmpty()
            val fcmId = userRepository.getFcmId()
            if (!isTokenEmpty && (fcmId == null || fcmId != token)) {
                userRepository.updateFcmChannel(token!!)
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            userRepository.saveFcmId(token!!)
                            Logger.log("Push is registered")
                        }

                        override fun onError(e: Throwable) {
                            Logger.log("Register failed " + ErrorHandler.fromThrowable(e).message)
                        }
                    })
            }
        }
    }

    fun deleteToken() {
        userRepository.clearFcmId()
        // deleteInstanceId blocks, so it runs off the calling thread. The FCM id is cleared first,
        // so a later refreshToken call will send the new token.
        Thread(TokenRefreshTask).start()
    }

    private object TokenRefreshTask : Runnable {
        override fun run() {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
