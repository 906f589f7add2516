package com.lansaren.android.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lansaren.android.data.repository.UserRepository
import com.lansaren.android.utils.getAppInstance

/**
 * Receives the pushed messages and shows each as a notification of its type; a new push token is sent to the
 * server.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.getData()
        val type = NotificationType.values().firstOrNull { it.name.equals(data["type"], true) } ?: NotificationType.DEFAULT
        getAppInstance().notificationHelper.show(data["id"]?.toIntOrNull() ?: 0, type, data["title"] ?: "",
            data["alert"] ?: "", data["case_id"]?.toIntOrNull() ?: 0)
    }

    override fun onNewToken(token: String) {
        PushRegistrar(UserRepository(this)).refreshToken()
    }
}
