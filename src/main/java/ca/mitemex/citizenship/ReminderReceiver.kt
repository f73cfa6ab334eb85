/*
 * Turns each reminder broadcast into a notification whose title shows the "days" extra, creating
 * the "reminders" channel first so the builder's channel id exists.
 */
package ca.mitemex.citizenship

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Notifica quanti giorni mancano all'esame. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives 0, which becomes both the title number and the notification id.
        val days = intent.getIntExtra("days", 0)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT))
        // The day count doubles as the notification id, so a repeated count replaces its earlier
        // notification while different counts stack.
        nm.notify(days, Notification.Builder(context, "reminders")
            .setSmallIcon(R.drawable.ic_citizenship)
            .setContentTitle("Days to the exam: $days")
            .build())
    }
}
