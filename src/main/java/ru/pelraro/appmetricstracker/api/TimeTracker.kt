package ru.pelraro.appmetricstracker.api

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Records the time of named events on the elapsed-realtime clock.
 */
object TimeTracker {
    /**
     * Safe to write from any thread; recording a name again overwrites its earlier time.
     */
    private val eventTimes = ConcurrentHashMap<String, Long>()

    fun trackEvent(name: String) {
        // elapsedRealtime counts time in deep sleep and ignores wall-clock changes, so differences
        // stay valid.
        eventTimes[name] = SystemClock.elapsedRealtime()
    }

    /**
     * Returns 0 for an event that was never recorded.
     */
    fun getEventTime(name: String): Long = eventTimes[name] ?: 0L

    /**
     * Time from startTime to now; with record set, now is also recorded under tag.
     */
    fun getElapsedTime(tag: String, startTime: Long, record: Boolean): Long {
        // One clock read serves both the record and the result, so they match exactly.
        val now = SystemClock.elapsedRealtime()
        if (record) {
            eventTimes[tag] = now
        }
        return now - startTime
    }
}
