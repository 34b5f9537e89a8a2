/*
 * Lets the host app decide how the library's errors are logged.
 */
package ru.pelraro.appmetricstracker.api.config

fun interface LoggingConfig {
    fun logError(throwable: Throwable, message: String)
}
