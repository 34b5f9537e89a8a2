/*
 * Helpers that turn network measurements into report values: a whole-number speed from a byte
 * count and a duration, and a transport label from Android network capabilities.
 */
package ru.pelraro.appmetricstracker.api.network

import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI

/**
 * Integer division truncates, so 5000 bytes over a duration of 3 gives 1666, and a duration of
 * zero throws ArithmeticException.
 */
fun calculateSpeed(byteCount: Long, duration: Long) = (byteCount / duration).toInt()

fun getNetworkType(networkCapabilities: NetworkCapabilities?): String {
    return when {
        // A null argument yields "unknown", while capabilities with none of the three checked
        // transports yield "not connected".
        networkCapabilities != null -> when {
            // The checks run in order, so capabilities with both cellular and wifi transports
            // yield "cellular".
            networkCapabilities.hasTransport(TRANSPORT_CELLULAR) -> "cellular"
            networkCapabilities.hasTransport(TRANSPORT_WIFI) -> "wifi"
            networkCapabilities.hasTransport(TRANSPORT_ETHERNET) -> "ethernet"
            else -> "not connected"
        }
        else -> "unknown"
    }
}
