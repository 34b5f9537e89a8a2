/*
 * Maps a traffic byte count to a label in KB, MB or GB, appending the unit to what getResult
 * returns. The step grows within each unit range.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object TaggedTrafficSizeBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(bytes: Long?): String {
        return when {
            bytes == null || bytes < 0 -> "null"
            bytes < 100 * 1024 -> "<100KB"
            bytes < 1024 * 1024 -> getResult(bytes / 1024, getBucketStep(bytes)) + "KB"
            bytes < 1024 * 1024 * 1024 -> getResult(bytes / (1024 * 1024), getBucketStep(bytes)) + "MB"
            // The 10L keeps the bound in Long, since 10 GB does not fit in Int, and exactly 10 GB
            // is still bucketed.
            bytes <= 10L * 1024 * 1024 * 1024 -> getResult(bytes / (1024 * 1024 * 1024), getBucketStep(bytes)) + "GB"
            else -> ">10GB"
        }
    }

    /**
     * For example, 5 MB (5,242,880 bytes) gives step 1, so bucketize calls getResult(5, 1) and
     * appends MB.
     */
    private fun getBucketStep(bytes: Long): Long {
        val MB = 1024L * 1024
        val GB = 1024L * MB

        return when {
            bytes < 1 * MB -> 100L // каждые 100KB
            bytes < 10 * MB -> 1L // каждые 1MB
            bytes < 100 * MB -> 10L // каждые 10MB
            bytes < 1 * GB -> 100L // каждые 100MB
            else -> 1L // каждые 1GB
        }
    }
}
