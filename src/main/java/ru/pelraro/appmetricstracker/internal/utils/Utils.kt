package ru.pelraro.appmetricstracker.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * True only when the permission is granted to this app now.
 */
internal fun hasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * NetworkStatsManager exists from API 23.
 */
internal fun isNetworkStatsAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

/**
 * Before API 24 a summary query without usage access throws instead of giving the app's own uid.
 */
internal fun isNetworkStatsBlocked(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.N

/**
 * From API 29 only privileged apps may read the subscriber id.
 */
internal fun isSubscriberIdRestricted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
