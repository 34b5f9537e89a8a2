/*
 * Holds one measured mail-list timing as a session metric, and its Creator turns each such metric
 * of a closing session into one analytics event.
 */
package ru.pelraro.analytics.metric

import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.api.sender.EventsCreator
import ru.pelraro.appmetricstracker.api.sender.Metric
import ru.pelraro.appmetricstracker.internal.session.SessionInfo

/**
 * How long after a cold or warm start the mail list showed its mails.
 */
class MailsFromStartSpeedMetric(
    val tag: String,
    val duration: Long,
    val eventName: String,
    val transportName: String
) : Metric {

    class Creator : EventsCreator {
        override fun createEvents(sessionInfo: SessionInfo): List<Event> =
            sessionInfo.metrics.filterIsInstance<MailsFromStartSpeedMetric>().map {
                // The event name comes from the metric itself, and the duration is sent as decimal
                // text; for example, 850 gives time_ms "850".
                Event(it.eventName, mapOf("tag" to it.tag, "time_ms" to it.duration.toString(), "transport" to it.transportName))
            }
    }
}
