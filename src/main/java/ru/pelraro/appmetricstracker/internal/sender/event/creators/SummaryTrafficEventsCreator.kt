/*
 * Turns the first SummaryTrafficMetric of a session into one traffic-summary event, or into an
 * empty list when the session has none. The filler runs first, so any values it puts under the
 * four traffic keys are overwritten.
 */
package ru.pelraro.appmetricstracker.internal.sender.event.creators

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer
import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.SummaryTrafficSizeBucketizer
import ru.pelraro.appmetricstracker.internal.sender.event.MetricEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.MetricParams
import ru.pelraro.appmetricstracker.internal.session.SessionInfo
import ru.pelraro.appmetricstracker.monitors.traffic.summary.SummaryTrafficMetric

class SummaryTrafficEventsCreator(
    private val paramsFiller: (MutableMap<String, String>, SummaryTrafficMetric) -> Unit = { _, _ -> },
    private val networkTrafficBucketizer: DataBucketizer<Long> = SummaryTrafficSizeBucketizer
) : MetricEventsCreator() {

    override fun createEvents(sessionInfo: SessionInfo) : List<Event> {
        return sessionInfo.metrics
            .filterIsInstance<SummaryTrafficMetric>()
            .firstOrNull()
            ?.let { trafficMetric ->
                mutableMapOf<String, String>()
                    .also { paramsFiller(it, trafficMetric) }
                    .also {
                        // rx is a Long, so the division truncates to whole kilobytes: 1536 bytes
                        // gives 1, and anything under 1024 gives 0.
                        it["rx_kb"] = (trafficMetric.rx / 1024).toString()
                        it["tx_kb"] = (trafficMetric.tx / 1024).toString()
                        // Both categories are computed from the raw byte counts rather than from
                        // the truncated kilobyte figures.
                        it["rx_category"] = networkTrafficBucketizer.bucketize(trafficMetric.rx)
                        it["tx_category"] = networkTrafficBucketizer.bucketize(trafficMetric.tx)
                    }
                    .let { MetricParams(trafficMetric, it) }
            }
            ?.let { listOf(Event(EVENT_TRAFFIC_SUMMARY, it.data)) }
            .orEmpty()
    }

    private companion object {
        const val EVENT_TRAFFIC_SUMMARY = "app_metrics_traffic_total_system"
    }

}
