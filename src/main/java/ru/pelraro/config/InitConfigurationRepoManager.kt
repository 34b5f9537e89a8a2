/*
 * Stores a new configuration in the shared repository and then runs every listener, so each one
 * can read the new value.
 */
package ru.pelraro.config

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.mailapp.MailApplication

/**
 * Applies a new configuration to the repository and tells the listeners.
 */
class InitConfigurationRepoManager(private val repository: ConfigurationRepository) {
    /**
     * Copy-on-write, so listeners may be added while applyConfiguration iterates; a listener added
     * during a run is not called for that apply.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun applyConfiguration(configuration: ConfigurationRepository.Configuration) {
        // The configuration is stored before any listener runs, so listeners see the new value.
        repository.setConfiguration(configuration)
        listeners.forEach { it() }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): InitConfigurationRepoManager =
            (context.applicationContext as MailApplication).initConfigurationRepoManager
    }
}
