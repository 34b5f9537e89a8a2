package ru.pelraro.appmetricstracker

import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.pelraro.TestApp
import ru.pelraro.analytics.monitor.BaseSessionMonitor
import ru.pelraro.appmetricstracker.api.network.calculateSpeed
import ru.pelraro.appmetricstracker.api.network.getNetworkType
import ru.pelraro.appmetricstracker.internal.appstate.AppStateListener
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.DataSizeBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.DownloadSpeedBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.StartupBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.SummaryTrafficSizeBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.TaggedTrafficDurationBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.TaggedTrafficSizeBucketizer
import ru.pelraro.appmetricstracker.internal.sender.event.creators.StartupEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.creators.SummaryTrafficEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.creators.TaggedTrafficEventsCreator
import ru.pelraro.appmetricstracker.internal.session.SessionInfo
import ru.pelraro.appmetricstracker.monitors.session.SessionTypeMetric
import ru.pelraro.appmetricstracker.monitors.startup.StartupMetric
import ru.pelraro.appmetricstracker.monitors.traffic.summary.SummaryTrafficMetric
import ru.pelraro.appmetricstracker.monitors.traffic.tagged.RequestError
import ru.pelraro.appmetricstracker.monitors.traffic.tagged.TaggedTrafficMetric
import ru.pelraro.ui.portal.MailPortalActivity

/**
 * Events arrive as strings of the form "name {key=value, ...}", so the assertions match on
 * prefixes and substrings.
 */
@RunWith(RobolectricTestRunner::class)
class AppMetricsTrackerTest {

    @Test
    fun `a session that goes to the background reaches the analytics as events`() {
        TestApp.signIn()
        val portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup()
        // Pausing and stopping the only screen sends the app to the background, which is what
        // makes the session's events go out.
        portal.pause().stop()

        // Only the mail event is awaited, and the other checks run on the same snapshot, so they
        // must already be present when it arrives.
        val events = TestApp.awaitEvents { events -> events.any { it.startsWith("mails_from_cold_start") } }
        assertTrue(events.toString(), events.any { it.startsWith("app_metrics_session_start {os_version=35}") })
        assertTrue(events.toString(), events.any { it.startsWith("app_metrics_startup_time") && it.contains("type=cold") })
        assertTrue(events.toString(), events.any { it.startsWith("app_metrics_traffic_total_system {rx_kb=0, tx_kb=0") })
        assertTrue(events.toString(), events.any { it.startsWith("mails_from_cold_start {tag=mail_list") && it.contains("transport=imap") })
    }

    @Test
    fun `the app goes to the background when its last screen stops and back when one resumes`() {
        val states = mutableListOf<String>()
        TestApp.app.metricsTracker.appStateManager.addAppStateListener(object : AppStateListener {
            override fun onEnterBackground() { states += "background" }
            override fun onEnterForeground() { states += "foreground" }
        })
        TestApp.signIn()
        val portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup()
        // Setting up the first screen reports no state change: neither a background nor a
        // foreground callback comes before the first stop.
        assertEquals(emptyList<String>(), states)
        portal.pause().stop()
        portal.restart().resume()
        assertEquals(listOf("background", "foreground"), states)

        // This snapshot is taken before the second stop, so it holds only the first session's
        // events.
        val events = TestApp.awaitEvents { events -> events.count { it.startsWith("app_metrics_session_start") } == 1 }
        portal.pause().stop()
        val warm = TestApp.awaitEvents { events -> events.any { it.contains("mails_from_warm_start") } }
        assertTrue(warm.toString(), warm.any { it.startsWith("mails_from_warm_start") })
        // The first session has exactly one startup time event; the return from the background
        // adds none to it.
        assertEquals(1, events.count { it.startsWith("app_metrics_startup_time") })
    }

    @Test
    fun `bucket edges`() {
        // Bucket lower bounds are inclusive: 99 ms is still "<100MS", 100 ms opens "100_200MS",
        // and 10000 ms is past the last bucket.
        assertEquals("<100MS", StartupBucketizer.bucketize(99))
        assertEquals("100_200MS", StartupBucketizer.bucketize(100))
        assertEquals("9_10SEC", StartupBucketizer.bucketize(9999))
        assertEquals(">10SEC", StartupBucketizer.bucketize(10000))
        // A negative size gives the string "null" here, but the lowest bucket in
        // SummaryTrafficSizeBucketizer.
        assertEquals("null", DataSizeBucketizer.bucketize(-1))
        assertEquals("50_55", DataSizeBucketizer.bucketize(50L * 1024 * 1024))
        assertEquals(">8GB", DataSizeBucketizer.bucketize(8L * 1024 * 1024 * 1024))
        assertEquals("<100KB", SummaryTrafficSizeBucketizer.bucketize(-5))
        assertEquals("500_550KB", SummaryTrafficSizeBucketizer.bucketize(500L * 1024))
        assertEquals("50_60MB", TaggedTrafficSizeBucketizer.bucketize(50L * 1024 * 1024))
        // 10_999 ms is still in "10_11"; 11_000 ms is past the top bucket.
        assertEquals("10_11", TaggedTrafficDurationBucketizer.bucketize(10_999))
        assertEquals(">10SEC", TaggedTrafficDurationBucketizer.bucketize(11_000))
        assertEquals("2_3MBS", DownloadSpeedBucketizer.bucketize(3000))
    }

    @Test
    fun `startup events need a startup metric and take the session type`() {
        val cold = SessionTypeMetric(BaseSessionMonitor.State.COLD)
        // A session type alone makes no event; a StartupMetric is required.
        assertEquals(emptyList<Any>(), StartupEventsCreator().createEvents(SessionInfo(listOf(cold))))
        // The hook also sets "type", but the session type wins in the result.
        val event = StartupEventsCreator({ params, _ -> params["type"] = "custom" })
            .createEvents(SessionInfo(listOf(cold, StartupMetric(1500)))).single()
        assertEquals(mapOf("type" to "cold", "time_ms" to "1500", "time_category" to "1_2SEC"), event.params)
    }

    @Test
    fun `summary traffic is reported in whole kilobytes from its first metric`() {
        // Bytes are truncated to whole kilobytes, so of 1023 and 2047 only 2047 reaches 1 KB. The
        // second metric is ignored.
        val events = SummaryTrafficEventsCreator().createEvents(SessionInfo(listOf(SummaryTrafficMetric(1023, 2047), SummaryTrafficMetric(9999, 9999))))
        assertEquals(mapOf("rx_kb" to "1", "tx_kb" to "0", "rx_category" to "<100KB", "tx_category" to "<100KB"), events.single().params)
    }

    @Test
    fun `each tagged request gives its tag and its outcome`() {
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Each metric gives a request event and then a response or an error event. Timeout gives
        // "request_error_timeout" and App gives "response_error_app".
        val metrics = listOf(
            TaggedTrafficMetric("inbox", 2048_000, 1000, wifi, null),
            TaggedTrafficMetric("send", 10, 0, null, RequestError.Timeout),
            TaggedTrafficMetric("sync", 10, 5, null, RequestError.App)
        )
        val events = TaggedTrafficEventsCreator().createEvents(SessionInfo(metrics))
        assertEquals(
            listOf("app_metrics_network_request", "app_metrics_network_response", "app_metrics_network_request",
                "app_metrics_network_request_error_timeout", "app_metrics_network_request", "app_metrics_network_response_error_app"),
            events.map { it.name }
        )
        // The request event carries only the tag; everything else is on the event that follows it.
        assertEquals(mapOf("tag" to "inbox"), events[0].params)
        assertEquals(
            mapOf("size_category" to "1_2MB", "duration_category" to "1_2", "speed_category" to "2_3MBS", "network_type" to "wifi"),
            events[1].params
        )
        // With zero duration no speed is computed, so the category is the string "null". Null
        // capabilities give "unknown", not "not connected".
        assertEquals("null", events[3].params["speed_category"])
        assertEquals("unknown", events[3].params["network_type"])
    }

    @Test
    fun `network utils`() {
        // Integer division: 2500 over 1000 gives 2, not 2.5.
        assertEquals(2, calculateSpeed(2500, 1000))
        val both = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        // With both transports present, cellular is reported.
        assertEquals("cellular", getNetworkType(both))
        assertEquals("not connected", getNetworkType(ShadowNetworkCapabilities.newInstance()))
    }
}
