/*
 * Reports whether a session is cold or warm; each session type supplies a code.
 */
package ru.pelraro.appmetricstracker.monitors.session

import ru.pelraro.appmetricstracker.api.sender.Metric

class SessionTypeMetric(val sessionType: SessionType) : Metric {
    interface SessionType {
        val code: String
    }
}
