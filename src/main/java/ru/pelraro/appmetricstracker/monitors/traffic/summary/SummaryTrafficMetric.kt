package ru.pelraro.appmetricstracker.monitors.traffic.summary

import ru.pelraro.appmetricstracker.api.sender.Metric

/**
 * Bytes sent and received by the app since the monitor started.
 */
class SummaryTrafficMetric(val tx: Long, val rx: Long) : Metric
