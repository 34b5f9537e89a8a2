package ru.pelraro.appmetricstracker.monitors

/**
 * Watches one side of the app and reports metrics to the tracker; a monitor that is also an
 * AppStateListener or ScreenStateListener is told of the app's state and screens.
 */
interface AppMonitor
