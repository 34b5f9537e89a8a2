/*
 * App-level lifecycle callbacks; every one defaults to doing nothing.
 */
package ru.pelraro.appmetricstracker.internal.appstate

interface AppStateListener {
    fun onAppLaunched() {}
    fun onAppTerminated() {}
    fun onEnterForeground() {}
    fun onEnterBackground() {}
}
