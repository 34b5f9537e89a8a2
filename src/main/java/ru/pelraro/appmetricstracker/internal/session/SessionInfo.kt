/*
 * The metrics of one closed session, as handed to the events creators.
 */
package ru.pelraro.appmetricstracker.internal.session

import ru.pelraro.appmetricstracker.api.sender.Metric

class SessionInfo(val metrics: List<Metric>)
