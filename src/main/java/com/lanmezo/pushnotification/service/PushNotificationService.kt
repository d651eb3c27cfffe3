package com.lanmezo.pushnotification.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pushnotification.NotificationRepository
import com.lanmezo.pushnotification.di.DaggerPushNotificationComponent
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

private const val ChannelId = "digital_flow"

/**
 * Keeps the push token for the flows and, for a message about a flow, shows a notification that
 * opens it and hands the payload to the open flow, which reloads when the URL is its own.
 */
class PushNotificationService : FirebaseMessagingService() {

    @Inject
    lateinit var notificationRepository: NotificationRepository

    override fun onCreate() {
        super.onCreate()
        DaggerPushNotificationComponent.builder().lanmeZoComponent(lanmeZoComponent).build().inject(this)
    }

    override fun onNewToken(token: String) {
        runBlocking { notificationRepository.setToken(token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val gson = Gson()
        val payload = gson.fromJson(gson.toJsonTree(message.data), PushNotificationPayload::class.java)
        if (payload?.url == null) return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(ChannelId, ChannelId, NotificationManager.IMPORTANCE_DEFAULT))
        // The app's launch intent with the message's data as extras, as the push service opens a
        // notification message: the launcher starts the flow from them.
        val intent = packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
            message.data.forEach { (key, value) -> launch.putExtra(key, value) }
            PendingIntent.getActivity(
                this, payload.url.hashCode(), launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val notification = NotificationCompat.Builder(this, ChannelId)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(message.data["title"] ?: applicationInfo.loadLabel(packageManager))
            .setContentText(message.data["body"])
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        manager.notify(payload.url.hashCode(), notification)
        notificationRepository.updateNotificationPayload(payload)
    }
}
