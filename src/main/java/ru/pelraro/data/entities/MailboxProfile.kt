/*
 * An account's login and the transport it uses, HTTP or IMAP.
 */
package ru.pelraro.data.entities

data class MailboxProfile(val login: String, val transportType: TransportType) {
    enum class TransportType { HTTP, IMAP }
}
