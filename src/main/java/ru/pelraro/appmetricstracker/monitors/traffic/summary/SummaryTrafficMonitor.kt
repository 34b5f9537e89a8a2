/*
 * Measures how many bytes this app has sent and received over Wi-Fi and mobile networks since the
 * monitor was built, and reports that difference as a metric. On construction it records baseline
 * totals and registers startCalculation for the tracker's background, stop and timer triggers. On
 * each trigger, if canWork allows, reportTraffic runs on the tracker's work scope, queries the
 * totals again and subtracts the baselines. The bucket source and the availability check come in
 * through the constructor, so they can be replaced.
 */
package ru.pelraro.appmetricstracker.monitors.traffic.summary

import android.Manifest
import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import kotlinx.coroutines.launch
import ru.pelraro.appmetricstracker.api.AppMetricsTracker
import ru.pelraro.appmetricstracker.api.config.LoggingConfig
import ru.pelraro.appmetricstracker.internal.utils.hasPermission
import ru.pelraro.appmetricstracker.internal.utils.isNetworkStatsAvailable
import ru.pelraro.appmetricstracker.internal.utils.isNetworkStatsBlocked
import ru.pelraro.appmetricstracker.internal.utils.isSubscriberIdRestricted
import ru.pelraro.appmetricstracker.monitors.AppMonitor

@RequiresApi(Build.VERSION_CODES.M)
internal class SummaryTrafficMonitor(
        private val context: Context,
        private val loggingConfig: LoggingConfig,
        private val appMetricsTracker: AppMetricsTracker,
        private val bucketFactory: BucketFactory = BucketFactory { createBucket() },
        private val canWork: () -> Boolean = { isNetworkStatsAvailable() && !isNetworkStatsBlocked() }
) : AppMonitor {

    private val appUid: Int = context.applicationInfo.uid
    private val statsManager: NetworkStatsManager? = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager?
    private val startTxBytes: Long
    private val startRxBytes: Long


    init {
        var startTxBytes = 0L
        var startRxBytes = 0L
        // Trigger registration sits in the same try as the baseline queries, so a failed query
        // also leaves the monitor with no triggers.
        try {
            startTxBytes = totalTxBytes()
            startRxBytes = totalRxBytes()
            appMetricsTracker.triggers()
                    .onAppBackground(::startCalculation)
                    .onAppStop(::startCalculation)
                    .onTimer(::startCalculation)
        } catch (e: Exception) {
            loggingConfig.logError(e, "An occurred error when traffic size receiving")
        }

        this.startRxBytes = startRxBytes
        this.startTxBytes = startTxBytes

    }

    private fun startCalculation() {
        // canWork is checked on the caller's thread before launching, and the NetworkStats queries
        // then run inside the tracker's work scope.
        if (canWork()) {
            appMetricsTracker.workScope().launch {
                reportTraffic()
            }
        }
    }

    private fun reportTraffic() {
        try {
            // Example: a baseline of 1000 sent bytes and a current total of 1500 gives 500
            // reported sent bytes.
            val txBytes = totalTxBytes() - startTxBytes
            val rxBytes = totalRxBytes() - startRxBytes

            appMetricsTracker.trackMetric(SummaryTrafficMetric(txBytes, rxBytes))
        } catch (e: Exception) {
            loggingConfig.logError(e, "An occurred error when traffic size receiving")
        }

    }

    private fun wifiTxBytes(): Long = sumTrafficBytes(ConnectivityManager.TYPE_WIFI, "") { it.txBytes }
    private fun wifiRxBytes(): Long = sumTrafficBytes(ConnectivityManager.TYPE_WIFI, "") { it.rxBytes }
    // Mobile queries pass subscriberId() as is, which is null without READ_PHONE_STATE or when
    // isSubscriberIdRestricted() is true.
    private fun mobileTxBytes(): Long = sumTrafficBytes(ConnectivityManager.TYPE_MOBILE, subscriberId()) { it.txBytes }
    private fun mobileRxBytes(): Long = sumTrafficBytes(ConnectivityManager.TYPE_MOBILE, subscriberId()) { it.rxBytes }
    private fun totalRxBytes(): Long = mobileRxBytes() + wifiRxBytes()
    private fun totalTxBytes(): Long = mobileTxBytes() + wifiTxBytes()

    @SuppressLint("MissingPermission")
    private fun subscriberId(): String? {
        return if (hasPermission(context, Manifest.permission.READ_PHONE_STATE) && !isSubscriberIdRestricted()) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.subscriberId
        } else {
            null
        }
    }

    // Sums the bytes of all buckets that belong to this app's uid
    private fun sumTrafficBytes(connectionType: Int, subscriberId: String?, getBytes: (NetworkStats.Bucket) -> Long): Long {
        var sum: Long = 0
        val now = System.currentTimeMillis()
        // The query covers time 0 up to now, so it returns cumulative totals rather than a window.
        val networkStats = statsManager?.querySummary(connectionType, subscriberId, 0, now)
        // One bucket is created per query and filled in place by each getNextBucket call.
        val bucket = bucketFactory.create()
        while (networkStats != null && networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket)
            if (bucket.uid == appUid) sum += getBytes.invoke(bucket)
        }
        // Returns 0 when the stats service or the query result is null.
        networkStats?.close()
        return sum
    }

    companion object {
        private fun createBucket(): NetworkStats.Bucket = NetworkStats.Bucket()
    }

    // Being a fun interface lets a lambda supply buckets; the default uses createBucket from the
    // companion.
    internal fun interface BucketFactory {
        fun create(): NetworkStats.Bucket
    }
}
