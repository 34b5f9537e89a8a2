/*
 * Maps a byte count to a label on whole megabytes, using a step that grows with size. Null,
 * negative and 8 GB or more get their own labels.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object DataSizeBucketizer : DataBucketizer<Long?>() {
    private fun getBucketStep(particularSize: Long): Long {
        return when {
            particularSize < 10 -> 1
            particularSize < 100 -> 5
            particularSize < 1024 -> 25
            // For example, 3000 MB falls below 1024 * 4 and gets step 2048.
            particularSize < 2048 -> 1024
            particularSize < 1024 * 4 -> 2048
            else -> 1024 * 4
        }
    }

    override fun bucketize(bytes: Long?): String {
        return when {
            bytes == null || bytes < 0 -> "null"
            // The 8L keeps the product in Long, since 8 GB does not fit in Int.
            bytes < 8L * 1024 * 1024 * 1024 -> {
                // 8GB
                val size = bytes / (1024 * 1024)
                getResult(size, getBucketStep(size))
            }
            else -> ">8GB"
        }
    }
}
