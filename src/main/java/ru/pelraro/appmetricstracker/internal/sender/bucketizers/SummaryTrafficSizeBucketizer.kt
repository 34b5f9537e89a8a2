/*
 * Maps a total traffic byte count to a label in KB below 1 MB, MB below 1 GB and GB up to and
 * including 10 GB. The step comes from the raw byte count.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object SummaryTrafficSizeBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(bytes: Long?): String {
        return when {
            // Only null gives "null"; negative values fall into "<100KB".
            bytes == null -> "null"
            bytes < 100 * 1024 -> "<100KB"
            bytes < 1024 * 1024 -> getResult(bytes / 1024, getBucketStep(bytes), "KB")
            bytes < 1024 * 1024 * 1024 -> getResult(bytes / (1024 * 1024), getBucketStep(bytes), "MB")
            bytes <= 10L * 1024 * 1024 * 1024 -> getResult(bytes / (1024 * 1024 * 1024), getBucketStep(bytes), "GB")
            else -> ">10GB"
        }
    }

    /**
     * For the counts bucketize passes, which are all at least 100 KB, this returns 50 below 1 GB
     * and 1 from 1 GB up.
     */
    private fun getBucketStep(bytes: Long): Long {
        val MB = 1024L * 1024
        val GB = 1024L * MB

        return when {
            bytes < 100 -> 10L
            bytes < 1 * GB -> 50L // каждые 50KB или 50MB
            bytes >= 1 && bytes < 10 -> 10L
            bytes < 1 * GB -> 100L
            else -> 1L // каждые 1GB
        }
    }
}
