/*
 * One analytics event: a name and its string-valued params.
 */
package ru.pelraro.appmetricstracker.api.sender

data class Event(val name: String, val params: Map<String, String>)
