/*
 * Stand-in for Firebase Cloud Messaging (Firebase 17 is not served): the service base class that receives
 * pushed messages and new tokens, and the message with its data. No push arrives from a server here; a
 * host (or a test) hands the messages to the service.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(private val data: Map<String, String>) {

    fun getData(): Map<String, String> = data
}
