package ru.pelraro.appmetricstracker.monitors.traffic.tagged

import android.net.NetworkCapabilities
import ru.pelraro.appmetricstracker.api.sender.Metric

/**
 * One tagged request: its size, duration, network and, when it failed, its error.
 */
class TaggedTrafficMetric(
    val tag: String,
    val bytes: Long,
    val durationMs: Long,
    val networkCapabilities: NetworkCapabilities?,
    val error: RequestError?
) : Metric
