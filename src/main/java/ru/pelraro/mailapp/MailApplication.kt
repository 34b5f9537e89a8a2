/*
 * Builds the app's services in onCreate and wires them together. These are the data manager (also
 * given to the folder-grants lookup), analytics and configuration, notifications, and a service
 * locator holding the pin service, the interceptors and a TLS-limited network factory. The metrics
 * tracker is built next, and its app-state manager also drives the pin lock, so the lock depends
 * on the tracker existing. Other code reaches these services by casting the application context to
 * this class.
 */
package ru.pelraro.mailapp

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import okhttp3.TlsVersion
import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.metric.MailsFromStartSpeedMetric
import ru.pelraro.analytics.monitor.SessionMonitor
import ru.pelraro.appmetricstracker.api.AppMetricsTracker
import ru.pelraro.appmetricstracker.api.TimeTracker
import ru.pelraro.appmetricstracker.api.config.LoggingConfig
import ru.pelraro.appmetricstracker.internal.appstate.AppStateListener
import ru.pelraro.appmetricstracker.internal.appstate.ScreenStateListener
import ru.pelraro.appmetricstracker.internal.sender.event.creators.StartEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.creators.StartupEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.creators.SummaryTrafficEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.creators.TaggedTrafficEventsCreator
import ru.pelraro.appmetricstracker.monitors.AppMonitor
import ru.pelraro.appmetricstracker.monitors.traffic.summary.SummaryTrafficMonitor
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.glasha.utils.FolderGrantsManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.tls.TlsManager
import ru.pelraro.network.NetworkServiceFactory
import ru.pelraro.pin.PinValidationService
import ru.pelraro.util.NetworkServiceFactoryImpl
import ru.pelraro.util.NetworkServiceInterceptorsHolder
import ru.pelraro.util.log.Log
import ru.pelraro.util.pin.PinValidationServiceImpl
import ru.pelraro.util.push.NotificationHandler
import ru.pelraro.utils.Locator
import ru.pelraro.utils.lifecycle.OnTopStateTracker

/**
 * Creates the app's services and joins them: data, locator, analytics and metrics, pin lock,
 * network and the top-state tracker.
 */
class MailApplication : Application() {

    /**
     * All of these are set in onCreate; lookups through MailApplication throw if they are read
     * before onCreate has run.
     */
    lateinit var dataManager: CommonDataManager
    lateinit var locator: Locator
    lateinit var analytics: Analytics
    lateinit var configurationRepository: ConfigurationRepository
    lateinit var initConfigurationRepoManager: InitConfigurationRepoManager
    lateinit var notificationHandler: NotificationHandler
    lateinit var metricsTracker: AppMetricsTracker

    override fun onCreate() {
        // Marked before super.onCreate, so the startup metric measures from the very start of app
        // init to the first screen's creation.
        TimeTracker.trackEvent("mail_application_init_start")
        super.onCreate()
        dataManager = CommonDataManager(this)
        // Must follow the data manager's creation; until init runs, FolderGrantsManager answers
        // null for every email.
        FolderGrantsManager.init(dataManager)
        analytics = Analytics()
        configurationRepository = ConfigurationRepository()
        // Both share the same repository instance, so an applied configuration is what
        // getConfiguration returns.
        initConfigurationRepoManager = InitConfigurationRepoManager(configurationRepository)
        notificationHandler = NotificationHandler(this)
        locator = Locator()
        val pinService = PinValidationServiceImpl(this)
        locator.register(PinValidationService::class.java, pinService)
        val interceptorsHolder = NetworkServiceInterceptorsHolder()
        locator.register(NetworkServiceInterceptorsHolder::class.java, interceptorsHolder)
        locator.register(
            NetworkServiceFactory::class.java,
            NetworkServiceFactoryImpl(this, interceptorsHolder, TlsManager(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2))
        )
        // Built after analytics, whose sendEvent becomes the event sender; constructing the
        // tracker also announces the app launch to its monitors.
        metricsTracker = createMetricsTracker()
        // Must come after the tracker is created, since the pin lock listens through the tracker's
        // app-state manager.
        registerPinLock(pinService)
        registerActivityLifecycleCallbacks(OnTopStateTracker())
    }

    override fun onTerminate() {
        // Runs the stop triggers and queues the session close before the platform teardown.
        metricsTracker.onTerminate()
        super.onTerminate()
    }

    private fun createMetricsTracker(): AppMetricsTracker {
        val log = Log.getLog(AppMetricsTracker::class.java)
        // Library errors go to the debug log together with their throwable.
        val loggingConfig = LoggingConfig { throwable, message -> log.d(message, throwable) }
        // SessionMonitor is always built, while the summary traffic monitor is added only from API
        // 23.
        val monitors = mutableListOf<(AppMetricsTracker) -> AppMonitor>({ SessionMonitor(it) })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            monitors += { SummaryTrafficMonitor(this, loggingConfig, it) }
        }
        // Five creators turn each closed session into events, and every event is delivered through
        // Analytics.sendEvent.
        return AppMetricsTracker(
            this,
            loggingConfig,
            monitors,
            listOf(
                StartEventsCreator(),
                StartupEventsCreator(),
                SummaryTrafficEventsCreator(),
                TaggedTrafficEventsCreator(),
                MailsFromStartSpeedMetric.Creator()
            ),
            analytics::sendEvent
        )
    }

    /**
     * While a pin is set: the first screen after launch checks the timeout, every started screen
     * may be locked, and going to the background starts the timeout.
     */
    private fun registerPinLock(pinService: PinValidationService) {
        // Checked on every callback, so setting or clearing the pin takes effect at once.
        fun pinSet() = dataManager.getPinStorage().getPinCode() != null
        metricsTracker.appStateManager.addAppStateListener(object : AppStateListener {
            override fun onEnterBackground() {
                if (pinSet()) pinService.onAppBackground()
            }
        })
        metricsTracker.appStateManager.addScreenStateListener(object : ScreenStateListener {
            // Becomes false after the first created screen whether or not a pin was set, so the
            // expiration check runs only for the first screen after launch.
            private var firstScreen = true

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (firstScreen && pinSet()) pinService.checkPinExpiration(activity)
                firstScreen = false
            }

            // While a pin is set, every started screen is passed to the pin service.
            override fun onActivityStarted(activity: Activity) {
                if (pinSet()) pinService.onActivityStarted(activity)
            }
        })
    }
}
