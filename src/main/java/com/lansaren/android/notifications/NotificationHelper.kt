/*
 * NotificationHelper posts local notifications on one default channel and decides which screen a
 * tap opens. The init block creates that channel on Android O and later. On older versions the
 * builder's vibrate and sound settings apply instead. show builds the notification, and
 * createContentIntent uses the NotificationType to pick between the case details screen and a
 * MainActivity tab.
 */
package com.lansaren.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.lansaren.android.R
import com.lansaren.android.ui.case_details.CaseDetailsActivity
import com.lansaren.android.ui.main.MainActivity
import com.lansaren.android.ui.main.TabType

class NotificationHelper(private val context: Context) {

    private val defaultChannelId = context.getString(R.string.notification_channel_id_default)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Android vibration pattern: 0 ms delay, then vibrate for 400 ms. The same pattern is used by
     * the channel and by the builder.
     */
    private val vibratePattern: LongArray = longArrayOf(0, 400)

    /**
     * Channels exist only from API 26 on. This runs each time a helper is constructed and
     * registers the channel under the same id.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_name)
            val description = context.getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(defaultChannelId, name, importance)
            channel.enableVibration(true)
            channel.vibrationPattern = vibratePattern
            channel.description = description
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * id is used both as the notification id and as the PendingIntent request code. Showing the
     * same id again replaces the visible notification, and FLAG_UPDATE_CURRENT replaces the
     * earlier intent's extras.
     */
    fun show(id: Int, type: NotificationType?, title: String, alert: String, caseId: Int) {
        val builder = NotificationCompat.Builder(context, defaultChannelId)
        builder.setSmallIcon(R.mipmap.ic_notification_small)
            .setContentTitle(title)
            .setContentText(alert)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setColor(Color.BLACK)
            .setVibrate(vibratePattern)
            .setContentIntent(createContentIntent(id, type, caseId))
        notificationManager.notify(id, builder.build())
    }

    private fun createContentIntent(requestCode: Int, type: NotificationType?, caseId: Int): PendingIntent {
        // Only NEW_CHEST_AVAILABLE and SHOW_REWARD_DETAILS use caseId, opening the details or
        // history state. Every other type, including null, opens MainActivity.
        val intent = when (type) {
            NotificationType.NEW_CHEST_AVAILABLE -> {
                createCaseDetailsIntent(caseId, CaseDetailsActivity.ScreenState.DETAILS)
            }
            NotificationType.SHOW_REWARD_DETAILS -> {
                createCaseDetailsIntent(caseId, CaseDetailsActivity.ScreenState.HISTORY)
            }
            else -> {
                createMainIntent(type)
            }
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createMainIntent(type: NotificationType?): Intent {
        // The tab is sent as an enum ordinal, so reordering TabType changes which tab opens. For
        // example, OFFERWALL and POINTS both open PAYMENT_PAGE, while DEFAULT or null falls back
        // to CASES.
        val tabPosition = when (type) {
            NotificationType.OFFERWALL -> TabType.PAYMENT_PAGE.ordinal
            NotificationType.SHOW_GIFTERS -> TabType.CASES.ordinal
            NotificationType.REFERRAL_CODE_USED -> TabType.INVITE_USERS.ordinal
            NotificationType.POINTS -> TabType.PAYMENT_PAGE.ordinal
            else -> TabType.CASES.ordinal
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("tabPosition", tabPosition)
        return intent
    }

    private fun createCaseDetailsIntent(caseId: Int, state: CaseDetailsActivity.ScreenState): Intent {
        val intent = Intent(context, CaseDetailsActivity::class.java)
        intent.putExtra("id", caseId)
        // ScreenState goes into the Intent as a Serializable extra, because Kotlin enums are
        // Serializable.
        intent.putExtra("screen_state", state)
        return intent
    }
}
