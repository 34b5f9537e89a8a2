/*
 * The kinds of failure a tagged request may end with.
 */
package ru.pelraro.appmetricstracker.monitors.traffic.tagged

sealed class RequestError {
    object App : RequestError()
    object Network : RequestError()
    object Parse : RequestError()
    object Timeout : RequestError()
}
