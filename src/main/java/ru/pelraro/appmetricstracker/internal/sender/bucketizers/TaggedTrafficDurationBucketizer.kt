/*
 * Maps a duration in milliseconds to whole seconds with step 1 up to 10 seconds.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object TaggedTrafficDurationBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(durationMs: Long?): String {
        return when {
            durationMs == null -> "null"
            else -> {
                val seconds = durationMs / 1000
                // Division truncates, so 10,999 ms is 10 seconds and is still bucketed. Negative
                // input is not filtered out.
                if (seconds <= 10) {
                    getResult(seconds, 1L)
                } else {
                    ">10SEC"
                }
            }
        }
    }
}
