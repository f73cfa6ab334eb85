/*
 * Checks Reminders.schedule against exam dates saved in the "citizenship" preferences, using
 * Robolectric shadows of AlarmManager and NotificationManager. One test saves an exam ten days
 * out, fires the alarm due seven days before it and reads the posted title; the other checks the
 * returned count with no date and with an unparsable one.
 */
package ca.mitemex.citizenship

import android.app.AlarmManager
import android.app.NotificationManager
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val exam = LocalDate.now().plusDays(10)

    /**
     * Takes Any so both a LocalDate's text and a word like "soon" can be stored.
     */
    private fun saveExamDate(date: Any) =
        app.getSharedPreferences("citizenship", 0).edit().putString("examDate", "$date").apply()

    @Test
    fun alarmShowsDaysLeft() {
        saveExamDate(exam)
        assertEquals(7, Reminders.schedule(app))
        // Expects exactly one scheduled alarm at 09:00 local time seven days before the exam, or
        // single throws.
        val at = exam.minusDays(7).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant()
        alarms.scheduledAlarms.single { it.triggerAtMs == at.toEpochMilli() }.operation!!.send()
        // Sending only queues the broadcast; idling the main looper delivers it before the
        // notification is read.
        ShadowLooper.idleMainLooper()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals("Days to the exam: 7", shadowOf(nm.allNotifications.single()).contentTitle)
    }

    @Test
    fun unsetOrBadDateSchedulesNothing() {
        assertEquals(0, Reminders.schedule(app))
        saveExamDate(exam)
        Reminders.schedule(app)
        saveExamDate("soon")
        assertEquals(0, Reminders.schedule(app))
        // The rejected date leaves the seven alarms from the valid one in place.
        assertEquals(7, alarms.scheduledAlarms.size)
    }
}
