package ru.pelraro.analytics

import ru.pelraro.appmetricstracker.api.sender.Event
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * The app's analytics: every event is written to the app's log with its params.
 */
@LogConfig(logTag = "Analytics")
class Analytics {

    /**
     * Every event, including those built by the metrics tracker's creators, ends here as one debug
     * log line with the params map's string form.
     */
    fun sendEvent(event: Event) {
        log.d("${event.name} ${event.params}")
    }

    /**
     * Logs the event new_mail_sender_chose with the one param email_type.
     */
    fun choseSenderEmailActionChose(emailType: String) {
        sendEvent(Event("new_mail_sender_chose", mapOf("email_type" to emailType)))
    }

    private companion object {
        val log = Log.getLog(Analytics::class.java)
    }
}
