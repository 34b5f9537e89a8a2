/*
 * Maps a session length in milliseconds to a label: 10-second steps below a minute, then minutes
 * in steps of 1, 5 and 10 up to five hours.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object SessionDurationBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(durationMs: Long?): String {
        return when {
            durationMs == null || durationMs < 0 -> "null"
            else -> {
                val seconds = durationMs / 1000
                val minutes = durationMs / 60000
                // For example, 45 minutes is 2,700,000 ms. seconds is 2700, so the first branch
                // fails, and minutes 45 takes step 5.
                when {
                    seconds < 60 -> getResult(seconds, 10L, "SEC")
                    minutes < 10 -> getResult(minutes, 1L, "MIN")
                    minutes < 60 -> getResult(minutes, 5L, "MIN")
                    minutes < 300 -> getResult(minutes, 10L, "MIN")
                    else -> ">5HRS"
                }
            }
        }
    }
}
