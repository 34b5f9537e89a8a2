/*
 * Builds the single session-start event: a fresh map is first filled by paramsFiller, then
 * os_version is written from buildVersionProvider, so a filler value under that key is
 * overwritten.
 */
package ru.pelraro.appmetricstracker.internal.sender.event.creators

import android.os.Build
import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.appmetricstracker.api.sender.EventsCreator
import ru.pelraro.appmetricstracker.internal.session.SessionInfo

class StartEventsCreator(
    private val paramsFiller: (MutableMap<String, String>) -> Unit = { },
    private val buildVersionProvider: () -> Int = { Build.VERSION.SDK_INT }
) : EventsCreator {

    // The session info is never read here, and each call returns exactly one event.
    override fun createEvents(sessionInfo: SessionInfo): List<Event> {
        val params = mutableMapOf<String, String>()
            .also(paramsFiller)
            .also { it["os_version"] = buildVersionProvider().toString() } // android specific
        return listOf(Event(EVENT_START, params))
    }

    private companion object {
        const val EVENT_START = "app_metrics_session_start"
    }

}
