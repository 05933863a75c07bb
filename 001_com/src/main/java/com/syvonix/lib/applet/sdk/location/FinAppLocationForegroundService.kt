package com.syvonix.lib.applet.sdk.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.syvonix.lib.applet.main.holder.AppContextHolder

/**
 * Foreground service that keeps background location alive while an applet uses it; its
 * notification comes from the SDK's foreground-service config.
 */
class FinAppLocationForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = AppContextHolder.finAppConfig.foregroundServiceConfig
        val channelId = config?.notificationChannelId ?: CHANNEL_ID
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, config?.notificationChannelName ?: channelId, NotificationManager.IMPORTANCE_LOW)
                    .apply { description = config?.notificationChannelDesc }
            )
        }
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(this, channelId)
        else @Suppress("DEPRECATION") Notification.Builder(this)
        val notification = builder
            .setSmallIcon(config?.notificationIcon?.takeIf { it != 0 } ?: applicationInfo.icon)
            .setContentTitle(config?.notificationTitle)
            .setContentText(config?.notificationContent)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "fin_applet_location"
        private const val NOTIFICATION_ID = 0x10C4

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, FinAppLocationForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent) else context.startService(intent)
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, FinAppLocationForegroundService::class.java))
        }
    }
}
