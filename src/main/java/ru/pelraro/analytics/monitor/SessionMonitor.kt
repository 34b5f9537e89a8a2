/*
 * Adds per-session screen counts and a one-time startup metric to the cold and warm session
 * tracking. Resume callbacks fill an insertion-ordered map, and each new session clears that map,
 * so questions about the first screen or a screen entered once cover only the current session.
 */
package ru.pelraro.analytics.monitor

import android.app.Activity
import android.os.Bundle
import ru.pelraro.appmetricstracker.api.AppMetricsTracker
import ru.pelraro.appmetricstracker.api.TimeTracker
import ru.pelraro.appmetricstracker.monitors.startup.StartupMetric

/**
 * Counts the screens entered (resumed) in the current session and which came first; reports the
 * startup time once per cold start, at the first screen's creation.
 */
class SessionMonitor(tracker: AppMetricsTracker) : BaseSessionMonitor(tracker) {

    private val enteredActivities = LinkedHashMap<Class<out Activity>, Int>()
    /**
     * Lives as long as the process and is not reset by warm sessions, so startup is reported once
     * per cold start.
     */
    private var startupReported = false

    override fun startSession(state: State) {
        // The map is cleared before the session-type metric is tracked, so screen counts never
        // carry over from the previous session.
        enteredActivities.clear()
        super.startSession(state)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!startupReported) {
            startupReported = true
            TimeTracker.trackEvent("first_activity_create")
            // Startup time is the gap from the application's init-start mark to this first screen
            // creation; for example, marks at 1000 and 1450 give 450.
            tracker.trackMetric(StartupMetric(
                TimeTracker.getEventTime("first_activity_create") - TimeTracker.getEventTime("mail_application_init_start")
            ))
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A screen resumed again adds to its count; for example, resuming it twice makes
        // enteredActivityOnce false.
        enteredActivities[activity.javaClass] = (enteredActivities[activity.javaClass] ?: 0) + 1
    }

    /**
     * With insertion order, the first key is the first screen resumed in the session; an empty map
     * gives false.
     */
    fun wasFirstEnteredActivity(activityClass: Class<out Activity>): Boolean =
        enteredActivities.keys.firstOrNull() == activityClass

    fun enteredActivityOnce(activityClass: Class<out Activity>): Boolean = enteredActivities[activityClass] == 1
}
