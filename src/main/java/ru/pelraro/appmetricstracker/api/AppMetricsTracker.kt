/*
 * Owns the metrics session lifecycle. On construction it builds the monitors from their factories,
 * registers them and itself with the app-state manager, and only then announces the launch.
 * Monitors report metrics through trackMetric and register callbacks through triggers(). On
 * background or termination the tracker runs those callbacks and then queues the session close on
 * its single work thread, where every events creator turns the collected metrics into events for
 * the sender. Timer callbacks fire every minute between a launch or foreground and the next
 * background or termination.
 */
package ru.pelraro.appmetricstracker.api

import android.app.Application
import java.util.concurrent.Executors
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.pelraro.appmetricstracker.api.config.LoggingConfig
import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.api.sender.EventsCreator
import ru.pelraro.appmetricstracker.api.sender.Metric
import ru.pelraro.appmetricstracker.internal.appstate.AppStateListener
import ru.pelraro.appmetricstracker.internal.appstate.AppStateManager
import ru.pelraro.appmetricstracker.internal.appstate.ScreenStateListener
import ru.pelraro.appmetricstracker.internal.session.SessionInfo
import ru.pelraro.appmetricstracker.monitors.AppMonitor

/**
 * Collects the metrics of a session and, when the session ends (background or termination), turns
 * them into events with every creator and hands those on. All session work runs in order on one
 * thread: what the monitors report on a trigger reaches the session before it closes.
 */
class AppMetricsTracker(
    app: Application,
    private val loggingConfig: LoggingConfig,
    monitorFactories: List<(AppMetricsTracker) -> AppMonitor>,
    private val eventsCreators: List<EventsCreator>,
    private val eventSender: (Event) -> Unit
) : AppStateListener {

    /**
     * Set by the executor's thread factory when it creates the worker thread, so it stays
     * uninitialized until the first task is launched.
     */
    private lateinit var workThread: Thread
    private val workScope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "app-metrics").also { workThread = it }
    }.asCoroutineDispatcher())
    private val triggers = Triggers()
    /**
     * Only touched on the work thread; closeSession swaps in a new list instead of clearing the
     * old one, because the old one is handed to the creators.
     */
    private var sessionMetrics = mutableListOf<Metric>()
    private var timerJob: Job? = null

    internal val appStateManager = AppStateManager(app)
    private val monitors: List<AppMonitor>

    init {
        appStateManager.addAppStateListener(this)
        // Each factory receives this tracker, so a monitor can report metrics and register
        // triggers while it is being built.
        monitors = monitorFactories.map { it(this) }
        monitors.forEach { monitor ->
            if (monitor is AppStateListener) appStateManager.addAppStateListener(monitor)
            if (monitor is ScreenStateListener) appStateManager.addScreenStateListener(monitor)
        }
        // Called after every monitor is registered, so listening monitors hear of the launch; for
        // example, SessionMonitor opens its cold session here.
        appStateManager.notifyAppLaunched()
    }

    fun triggers(): Triggers = triggers

    fun workScope(): CoroutineScope = workScope

    fun trackMetric(metric: Metric) {
        // On the work thread the metric is added at once. From any other thread it is queued as a
        // task, so a metric tracked before closeSession is called still lands ahead of the close.
        if (Thread.currentThread() === workThreadOrNull()) {
            sessionMetrics.add(metric)
        } else {
            workScope.launch { sessionMetrics.add(metric) }
        }
    }

    /**
     * Returns the first built monitor of the given class or one of its subclasses, or null when
     * there is none.
     */
    fun getMonitor(kclass: KClass<out AppMonitor>): AppMonitor? = monitors.firstOrNull { kclass.isInstance(it) }

    /**
     * Called by the app when it terminates.
     */
    fun onTerminate() {
        appStateManager.notifyAppTerminated()
    }

    override fun onAppLaunched() {
        startTimer()
    }

    override fun onEnterForeground() {
        startTimer()
    }

    /**
     * The timer is stopped first; the background callbacks then run on the calling thread, so any
     * metrics they report are queued before the close.
     */
    override fun onEnterBackground() {
        timerJob?.cancel()
        triggers.background.forEach { it() }
        closeSession()
    }

    override fun onAppTerminated() {
        timerJob?.cancel()
        triggers.stop.forEach { it() }
        closeSession()
    }

    /**
     * Lets trackMetric compare threads before any work task has run, without reading the
     * uninitialized lateinit.
     */
    private fun workThreadOrNull(): Thread? = if (::workThread.isInitialized) workThread else null

    /**
     * Any running timer is cancelled first, so repeated launch or foreground calls never leave two
     * timers ticking.
     */
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = workScope.launch {
            while (isActive) {
                // The delay comes before the callbacks, so the first timer callbacks run one
                // period after start, for example 60 s after entering the foreground.
                delay(TIMER_PERIOD_MS)
                triggers.timer.forEach { it() }
            }
        }
    }

    private fun closeSession() {
        workScope.launch {
            // Runs after every task queued earlier; the creators read the old list while new
            // metrics go to the fresh one.
            val sessionInfo = SessionInfo(sessionMetrics)
            sessionMetrics = mutableListOf()
            eventsCreators.forEach { creator ->
                try {
                    creator.createEvents(sessionInfo).forEach(eventSender)
                } catch (e: Exception) {
                    loggingConfig.logError(e, "Events creation failed in ${creator::class.simpleName}")
                }
            }
        }
    }

    /**
     * The callbacks that monitors register for the tracker's moments.
     */
    class Triggers {
        internal val background = mutableListOf<() -> Unit>()
        internal val stop = mutableListOf<() -> Unit>()
        internal val timer = mutableListOf<() -> Unit>()

        /**
         * Each registration method returns this Triggers so calls can be chained; callbacks run in
         * the order they were added.
         */
        fun onAppBackground(action: () -> Unit) = apply { background.add(action) }
        fun onAppStop(action: () -> Unit) = apply { stop.add(action) }
        fun onTimer(action: () -> Unit) = apply { timer.add(action) }
    }

    private companion object {
        const val TIMER_PERIOD_MS = 60_000L
    }
}
