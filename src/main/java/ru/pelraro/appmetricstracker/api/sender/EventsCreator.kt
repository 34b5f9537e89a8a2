package ru.pelraro.appmetricstracker.api.sender

import ru.pelraro.appmetricstracker.internal.session.SessionInfo

/**
 * Turns a finished session's metrics into the events to send.
 */
interface EventsCreator {
    /**
     * An exception thrown here is logged by the tracker and loses only this creator's events.
     */
    fun createEvents(sessionInfo: SessionInfo): List<Event>
}
