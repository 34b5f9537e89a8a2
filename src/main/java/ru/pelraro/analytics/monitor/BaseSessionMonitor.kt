package ru.pelraro.analytics.monitor

import ru.pelraro.appmetricstracker.api.AppMetricsTracker
import ru.pelraro.appmetricstracker.internal.appstate.AppStateListener
import ru.pelraro.appmetricstracker.internal.appstate.ScreenStateListener
import ru.pelraro.appmetricstracker.monitors.AppMonitor
import ru.pelraro.appmetricstracker.monitors.session.SessionTypeMetric

/**
 * Tells cold sessions, which start with the process, from warm ones, which start on return from
 * the background, and reports each session's type at its start.
 */
abstract class BaseSessionMonitor(protected val tracker: AppMetricsTracker) :
    AppMonitor, AppStateListener, ScreenStateListener {

    /**
     * COLD until a start callback arrives; only startSession changes it.
     */
    var state = State.COLD
        private set

    enum class State(val eventName: String) : SessionTypeMetric.SessionType {
        COLD("mails_from_cold_start"),
        WARM("mails_from_warm_start");

        /**
         * COLD gives the code "cold" and WARM gives "warm".
         */
        override val code: String get() = name.lowercase()
    }

    override fun onAppLaunched() = startSession(State.COLD)

    override fun onEnterForeground() = startSession(State.WARM)

    /**
     * State is set before the metric is tracked, so a subclass that runs after super, and the
     * metric itself, see the new session type.
     */
    protected open fun startSession(state: State) {
        this.state = state
        tracker.trackMetric(SessionTypeMetric(state))
    }
}
