/*
 * Maps an Int speed to a label. Values below 1024 stay in KBS with steps 10 and 50. Larger ones
 * become whole MBS after dividing by 1024.
 */
package ru.pelraro.appmetricstracker.internal.sender.bucketizers

import ru.pelraro.appmetricstracker.api.sender.DataBucketizer

internal object DownloadSpeedBucketizer : DataBucketizer<Int?>() {
    override fun bucketize(value: Int?): String {
        return when {
            value == null || value < 0 -> "null"
            value < 10 -> "<10KBS"
            value < 100 -> getIntResult(value, 10, "KBS")
            value < 1024 -> getIntResult(value, 50, "KBS")
            // For example, 3000 becomes 2 through KB.toMB and uses step 1.
            value < 10 * 1024 -> getIntResult(MemoryUnit.KB.toMB(value), 1, "MBS")
            value < 50 * 1024 -> getIntResult(MemoryUnit.KB.toMB(value), 5, "MBS")
            else -> ">50MBS"
        }
    }
}
