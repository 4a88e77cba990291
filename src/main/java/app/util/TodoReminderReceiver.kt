package app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.seltalix.app.R

/** Shows the notification of a todo whose reminder alarm went off; tapping it opens the app. */
class TodoReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val alarmId = intent.getIntExtra(AlarmScheduler.EXTRA_ALARM_ID, 0)
        val content = intent.getStringExtra(AlarmScheduler.EXTRA_CONTENT) ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "待办提醒", NotificationManager.IMPORTANCE_HIGH))
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.splash_logo_round)
            .setContentTitle("待办提醒")
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(launch?.let { PendingIntent.getActivity(context, alarmId, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        manager.notify(alarmId, notification)
    }

    companion object {
        const val CHANNEL_ID = "todo_reminders"
    }
}
