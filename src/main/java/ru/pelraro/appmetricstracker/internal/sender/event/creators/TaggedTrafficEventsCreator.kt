/*
 * Turns every TaggedTrafficMetric of a session into a pair of events, so n metrics give 2n events
 * in metric order. The first event of each pair is a request event carrying only the tag. The
 * second is an outcome event whose name is picked from the metric's error type. Its params come
 * from paramsFiller and then the mapper's output.
 */
package ru.pelraro.appmetricstracker.internal.sender.event.creators

import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.api.sender.MetricsDataMapper
import ru.pelraro.appmetricstracker.internal.sender.event.MetricEventsCreator
import ru.pelraro.appmetricstracker.internal.sender.event.MetricParams
import ru.pelraro.appmetricstracker.internal.sender.mappers.TaggedTrafficMapper
import ru.pelraro.appmetricstracker.internal.session.SessionInfo
import ru.pelraro.appmetricstracker.monitors.traffic.tagged.RequestError
import ru.pelraro.appmetricstracker.monitors.traffic.tagged.TaggedTrafficMetric

class TaggedTrafficEventsCreator(
    private val trafficDataMapper: MetricsDataMapper<TaggedTrafficMetric> = TaggedTrafficMapper,
    private val paramsFiller: (MutableMap<String, String>, TaggedTrafficMetric) -> Unit = { _, _ -> }
) : MetricEventsCreator() {

    override fun createEvents(sessionInfo: SessionInfo) : List<Event> {
        return sessionInfo.metrics
            .filterIsInstance<TaggedTrafficMetric>()
            .map { trafficMetric ->
                mutableMapOf<String, String>()
                    .also { paramsFiller(it, trafficMetric) }
                    .also { it += trafficDataMapper.mapTraffic(trafficMetric) }
                    .let { MetricParams(trafficMetric, it) }
            }
            .map { taggedMetricParams ->
                val errorEventName = when (taggedMetricParams.metric.error) {
                    is RequestError.App -> EVENT_ERROR_SERVER
                    is RequestError.Network -> EVENT_ERROR_NETWORK
                    is RequestError.Parse -> EVENT_ERROR_PARSE
                    // A null error means the request succeeded, so the outcome is a response event
                    // rather than an error event.
                    null -> EVENT_SUCCESS
                    is RequestError.Timeout -> EVENT_ERROR_TIMEOUT
                }
                // The tag event always comes before its outcome event, and it gets neither filler
                // nor mapper params.
                listOf(
                    Event(EVENT_TAG, mapOf("tag" to taggedMetricParams.metric.tag)),
                    Event(errorEventName, taggedMetricParams.data)
                )
            }
            .flatten()
    }

    private companion object {
        const val EVENT_TAG = "app_metrics_network_request"
        const val EVENT_SUCCESS = "app_metrics_network_response"
        const val EVENT_ERROR_TIMEOUT = "app_metrics_network_request_error_timeout"
        const val EVENT_ERROR_NETWORK = "app_metrics_network_request_error_network"
        const val EVENT_ERROR_PARSE = "app_metrics_network_response_error_parse"
        const val EVENT_ERROR_SERVER = "app_metrics_network_response_error_app"
    }

}
