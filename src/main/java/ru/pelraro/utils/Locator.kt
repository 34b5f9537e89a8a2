package ru.pelraro.utils

import android.content.Context
import ru.pelraro.mailapp.MailApplication

/**
 * The app's services by type, registered by MailApplication.
 */
class Locator {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> locate(type: Class<T>): T = type.cast(services[type] ?: error("No service for ${type.name}"))

    companion object {
        @JvmStatic
        fun from(context: Context): Locator = (context.applicationContext as MailApplication).locator
    }
}
