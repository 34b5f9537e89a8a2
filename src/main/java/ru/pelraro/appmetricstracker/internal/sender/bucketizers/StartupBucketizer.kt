/*
 * Buckets a startup time in milliseconds into a text category: a negative value gives "null",
 * under 100 gives "<100MS", and 10000 or more gives ">10SEC".
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import java.util.concurrent.TimeUnit

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object StartupBucketizer : DataBucketizer<Long>() {
    override fun bucketize(value: Long): String {
        return when {
            value < 0 -> "null"
            value < 100 -> "<100MS"
            value < 1000 -> getResult(value, 100L, "MS")
            // Seconds are truncated here; for example, 2500 ms becomes 2 before bucketing.
            value < 10000 -> getResult(TimeUnit.MILLISECONDS.toSeconds(value), 1L, "SEC")
            else -> ">10SEC"
        }
    }
}
