/*
 * Reports one startup-speed metric when the user reaches a given activity. It asks the tracker's
 * session monitor whether this activity passes both of its first-entry checks. If so, it builds a
 * MailsFromStartSpeedMetric from the startup duration, the session state's event name and the
 * current profile's transport type in lowercase. The duration is measured from a different
 * recorded event for cold and warm sessions.
 */
package ru.pelraro.util.analytics

import android.app.Activity

import java.util.Locale

import ru.pelraro.analytics.metric.MailsFromStartSpeedMetric
import ru.pelraro.analytics.monitor.BaseSessionMonitor
import ru.pelraro.analytics.monitor.SessionMonitor
import ru.pelraro.appmetricstracker.api.AppMetricsTracker
import ru.pelraro.appmetricstracker.api.TimeTracker
import ru.pelraro.logic.content.DataManager

object AppMetricsTrackerUtils {
    /**
     * A cold start is timed from the "mail_application_init_start" event and a warm one from
     * "first_activity_create". The when has no else branch, so every new State value needs its own
     * branch here.
     */
    private fun getStartDuration(tag: String, state: BaseSessionMonitor.State): Long {
        return when (state) {
            BaseSessionMonitor.State.COLD -> TimeTracker.getElapsedTime(tag, TimeTracker.getEventTime("mail_application_init_start"), false)
            BaseSessionMonitor.State.WARM -> TimeTracker.getElapsedTime(tag, TimeTracker.getEventTime("first_activity_create"), false)
        }
    }

    @JvmStatic
    fun <T : Activity> trackMailsFromStartSpeed(tag: String, metricsTracker: AppMetricsTracker, dataManager: DataManager, currentActivity: Class<out T>) {
        (metricsTracker.getMonitor(SessionMonitor::class) as SessionMonitor).let { sessionMonitor ->
            val wasFirstTimeEnterActivity = sessionMonitor.wasFirstEnteredActivity(currentActivity)
            val enteredActivityOnce = sessionMonitor.enteredActivityOnce(currentActivity)

            // If either check fails, the method returns without tracking anything.
            if (!wasFirstTimeEnterActivity || !enteredActivityOnce) {
                return
            }

            // Locale.ROOT keeps the lowercased transport name independent of the device language.
            val transportName = dataManager.getMailboxContext().getProfile().transportType.name.toLowerCase(Locale.ROOT)
            val state = sessionMonitor.state
            MailsFromStartSpeedMetric(tag, getStartDuration(tag, state), state.eventName, transportName).also {
                metricsTracker.trackMetric(it)
            }
        }
    }
}
