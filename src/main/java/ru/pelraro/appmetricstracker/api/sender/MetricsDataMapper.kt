/*
 * Turns one metric of type T into string event params.
 */
package ru.pelraro.appmetricstracker.api.sender

interface MetricsDataMapper<T : Metric> {
    fun mapTraffic(metric: T): Map<String, String>
}
