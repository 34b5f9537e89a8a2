/*
 * Turns the first StartupMetric of a session into one startup-time event, or into an empty list
 * when the session has none. The parameter map is filled by paramsFiller first, then time_ms and
 * its bucketized category are written over it. The session type code is merged in last under
 * "type".
 */
package ru.pelraro.appmetricstracker.internal.sender.event.creators

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer
import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.StartupBucketizer
import ru.pelraro.appmetricstracker.internal.sender.event.MetricEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.MetricParams
import ru.pelraro.appmetricstracker.internal.session.SessionInfo
import ru.pelraro.appmetricstracker.monitors.session.SessionTypeMetric
import ru.pelraro.appmetricstracker.monitors.startup.StartupMetric

class StartupEventsCreator(
    private val paramsFiller: (MutableMap<String, String>, StartupMetric) -> Unit = { _, _ -> },
    private val startupBucketizer: DataBucketizer<Long> = StartupBucketizer
) : MetricEventsCreator() {

    override fun createEvents(sessionInfo: SessionInfo): List<Event> {
        // Only the first StartupMetric is used, and any later ones are ignored.
        return sessionInfo.metrics
            .filterIsInstance<StartupMetric>()
            .firstOrNull()
            ?.let { startupMetric ->
                mutableMapOf<String, String>()
                    .also { paramsFiller(it, startupMetric) }
                    .also {
                        it["time_ms"] = startupMetric.time.toString()
                        // The category is computed from the same raw millisecond value that is
                        // written to time_ms.
                        it["time_category"] = startupBucketizer.bucketize(startupMetric.time)
                    }
                    .let { MetricParams(startupMetric, it) }
            }
            ?.data
            ?.let { data ->
                // the session type metric is expected to be present in every session
                val sessionTypeMetric = sessionInfo.metrics
                    .filterIsInstance<SessionTypeMetric>()
                    .firstOrNull()!!
                // This wrapper only carries the type map, and only its data is read below.
                val sessionParams = MetricParams(
                    sessionTypeMetric,
                    mutableMapOf<String, String>().also { it["type"] = sessionTypeMetric.sessionType.code }
                )
                // Map plus lets the right side win on duplicate keys, so a "type" key set by
                // paramsFiller is replaced by the session type code.
                listOf(Event(EVENT_STARTUP_TIME, data + sessionParams.data))
            }
            .orEmpty()
    }

    private companion object {
        const val EVENT_STARTUP_TIME = "app_metrics_startup_time"
    }

}
