/*
 * Holds the current Configuration, which any context can reach through the application; only code
 * in this module can replace it.
 */
package ru.pelraro.config

import android.content.Context
import ru.pelraro.mailapp.MailApplication

/**
 * Holds the configuration in force.
 */
class ConfigurationRepository {
    /**
     * Volatile, so a configuration set on one thread is seen by readers on other threads; it
     * starts with a ping interval of 0.
     */
    @Volatile
    private var configuration = Configuration(0L)

    fun getConfiguration(): Configuration = configuration

    internal fun setConfiguration(configuration: Configuration) {
        this.configuration = configuration
    }

    class Configuration(private val pingInterval: Long) {
        /**
         * Milliseconds between web socket pings; 0 disables them.
         */
        fun getPingInterval(): Long = pingInterval
    }

    companion object {
        @JvmStatic
        fun from(context: Context): ConfigurationRepository = (context.applicationContext as MailApplication).configurationRepository
    }
}
