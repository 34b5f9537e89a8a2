/*
 * Maps an app size in bytes to a label. Sizes below 10 MB and above 500 MB get fixed labels. In
 * between, the size is truncated to whole megabytes, with step 2 up to 150 MB and step 5 above
 * that.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object AppSizeBucketizer : DataBucketizer<Long>() {
    override fun bucketize(appSize: Long): String {
        return when {
            appSize < 10 * 1024 * 1024 -> "<10MB"
            appSize < 150 * 1024 * 1024 -> getResult(appSize / (1024 * 1024), 2L)
            appSize <= 500 * 1024 * 1024 -> getResult(appSize / (1024 * 1024), 5L)
            else -> ">500MB"
        }
    }
}
