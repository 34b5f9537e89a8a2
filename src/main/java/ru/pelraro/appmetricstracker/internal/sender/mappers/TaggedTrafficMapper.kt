/*
 * Maps one tagged request metric to the four category params of its event: size, duration, speed
 * and network type, each produced by its own bucketizer or helper.
 */
package ru.pelraro.appmetricstracker.internal.sender.mappers

import ru.pelraro.appmetricstracker.api.network.calculateSpeed
import ru.pelraro.appmetricstracker.api.network.getNetworkType
import ru.pelraro.appmetricstracker.api.sender.MetricsDataMapper
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.DownloadSpeedBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.TaggedTrafficDurationBucketizer
import ru.pelraro.appmetricstracker.internal.sender.bucketizers.TaggedTrafficSizeBucketizer
import ru.pelraro.appmetricstracker.monitors.traffic.tagged.TaggedTrafficMetric

internal object TaggedTrafficMapper : MetricsDataMapper<TaggedTrafficMetric> {
    /**
     * A zero or negative duration gives a null speed, which goes to the speed bucketizer as is, so
     * calculateSpeed is only called with a positive duration.
     */
    override fun mapTraffic(metric: TaggedTrafficMetric): Map<String, String> {
        // Bytes per millisecond is about KB per second, the unit the speed bucketizer expects.
        val speed = if (metric.durationMs > 0) calculateSpeed(metric.bytes, metric.durationMs) else null
        // A null networkCapabilities is passed to getNetworkType unchanged.
        return mapOf(
            "size_category" to TaggedTrafficSizeBucketizer.bucketize(metric.bytes),
            "duration_category" to TaggedTrafficDurationBucketizer.bucketize(metric.durationMs),
            "speed_category" to DownloadSpeedBucketizer.bucketize(speed),
            "network_type" to getNetworkType(metric.networkCapabilities)
        )
    }
}
