package ru.pelraro.appmetricstracker.monitors.startup

import ru.pelraro.appmetricstracker.api.sender.Metric

/**
 * Startup time in milliseconds.
 */
class StartupMetric(val time: Long) : Metric
