/*
 * Pairs a metric with the string params mapped from it.
 */
package ru.pelraro.appmetricstracker.internal.sender.event

import ru.pelraro.appmetricstracker.api.sender.Metric

class MetricParams<T : Metric>(val metric: T, val data: Map<String, String>)
