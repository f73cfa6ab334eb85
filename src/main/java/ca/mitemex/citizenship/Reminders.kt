package ca.mitemex.citizenship

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.LocalDate
import java.time.ZoneId

/**
 * Schedulazione dei promemoria. Per ognuno dei 7 giorni *prima dell'esame* programma una
 * notifica alle 09:00, se quell'orario non è già passato.
 *
 * Si appoggia alla data d'esame salvata in SharedPreferences. Restituisce il numero di
 * promemoria programmati (0 se la data manca o non è valida).
 */
object Reminders {
    fun schedule(context: Context): Int {
        val examStr = context.getSharedPreferences("citizenship", Context.MODE_PRIVATE)
            .getString("examDate", null) ?: return 0
        // An unparseable stored date schedules nothing and leaves earlier alarms as they were.
        val exam = try {
            LocalDate.parse(examStr)
        } catch (e: Exception) {
            null
        } ?: return 0
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        var scheduled = 0

        // offset 1..7: giorni che mancano all'esame.
        for (offset in 1..7) {
            val intent = Intent(context, ReminderReceiver::class.java)
                .putExtra("days", offset)
            // Request code is the offset, so each day gets its own PendingIntent and a later call
            // replaces that slot.
            val pending = PendingIntent.getBroadcast(
                context, offset, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // Cancelling first leaves no stale alarm on a day whose 09:00 has passed.
            am.cancel(pending) // ricostruzione sicura
            // Offset 3 means 09:00 local time three days before the exam.
            val trigger = exam.minusDays(offset.toLong()).atTime(9, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            if (trigger > System.currentTimeMillis()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, pending)
                scheduled++
            }
        }
        return scheduled
    }
}
