/*
 * Maps a download size in bytes to a label, in KB below 1 MB and in MB below 100 MB, with a
 * coarser step in the upper part of each range.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object DownloadSizeBucketizer : DataBucketizer<Long?>() {
    override fun bucketize(value: Long?): String {
        return when {
            value == null || value < 0 -> "null"
            value < 10 * 1024 -> "<10KB"
            value < 100 * 1024 -> getResult(MemoryUnit.BYTES.toKB(value), 10L, "KB")
            // For example, 250,000 bytes truncates to 244 KB and lands here with step 50.
            value < 1024 * 1024 -> getResult(MemoryUnit.BYTES.toKB(value), 50L, "KB")
            value < 10 * 1024 * 1024 -> getResult(MemoryUnit.BYTES.toMB(value), 1L, "MB")
            value < 100 * 1024 * 1024 -> getResult(MemoryUnit.BYTES.toMB(value), 10L, "MB")
            else -> ">100MB"
        }
    }
}
