/*
 * Maps a download time in milliseconds to a label: 10 ms steps below 100 ms, 50 ms steps below one
 * second, then whole seconds below 10 s.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import java.util.concurrent.TimeUnit

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object DownloadDurationBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(value: Long?): String {
        return when {
            value == null || value < 0 -> "null"
            value < 10 -> "<10MS"
            value < 100 -> getResult(value, 10L, "MS")
            value < 1000 -> getResult(value, 50L, "MS")
            // toSeconds truncates, so 2750 ms is passed as 2.
            value < 10000 -> getResult(TimeUnit.MILLISECONDS.toSeconds(value), 1L, "SEC")
            else -> ">10SEC"
        }
    }
}
