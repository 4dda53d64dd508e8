/*
 * Turns incoming Firebase Cloud Messaging messages into local system notifications that open
 * HomeActivity when tapped. onMessageReceived takes the title and body from the notification
 * payload and hands them to showNotification. showNotification builds the notification, creates
 * the channel on Android O and later, and posts it. Every notification is posted with the fixed id
 * 0, so a new one replaces whichever is still showing.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * On Android O and later the builder and the created channel must use this same id, otherwise
     * the notification has no channel to be posted under.
     */
    val channelId = "notification_channel"
    /**
     * User-visible channel name shown in the system's notification settings.
     */
    val channelName = "MyFirebaseMessagingService"

    /**
     * Only messages with a notification payload produce anything here; data-only messages fall
     * through and are dropped.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // If the message contains a notification payload
        if (remoteMessage.notification != null) {
            val notification = remoteMessage.notification
            // Get the title and body from the notification; a missing one is left empty
            val title = notification!!.title.orEmpty()
            val body = notification.body.orEmpty()

            showNotification(title, body)
        }
    }

    override fun onNewToken(token: String) {
        "Token:${token}"
    }

    fun showNotification(title: String, messageBody: String) {
        // With CLEAR_TOP, a HomeActivity already in the task is brought forward and the activities
        // above it are closed, instead of another copy being stacked on top.
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 and FLAG_ONE_SHOT let the tap intent be used only once.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        // The vibrate pattern alternates off and on times in milliseconds: wait 1000, vibrate
        // 1000, wait 1000, vibrate 1000. setOnlyAlertOnce stops a re-post under the same id from
        // alerting again while the notification is still shown.
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

        val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O onward; creating one again with the same id adds no
        // second channel, so calling this for every notification is fine.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        // The fixed id 0 means each message overwrites the previous notification rather than
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

}
