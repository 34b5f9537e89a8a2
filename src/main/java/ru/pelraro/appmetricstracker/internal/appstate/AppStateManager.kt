/*
 * Tracks whether the app is in the foreground by counting resumed activities through a lifecycle
 * callback registered at construction. Screen listeners get every activity callback unchanged. App
 * listeners get foreground and background changes derived from the count, plus launch and
 * termination events that other code must trigger through the notify methods. Both listener lists
 * are copy-on-write, so a listener added or removed during a dispatch does not disturb the loop in
 * progress.
 */
package ru.pelraro.appmetricstracker.internal.appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

internal class AppStateManager(app: Application) {

    /**
     * Goes up on resume and down on pause; zero means no activity is resumed.
     */
    private var resumedCount = 0
    /**
     * Starts true, so the first resume after construction does not fire onEnterForeground.
     */
    private var inForeground = true
    private val appStateListeners = CopyOnWriteArrayList<AppStateListener>()
    private val screenStateListeners = CopyOnWriteArrayList<ScreenStateListener>()

    init {
        app.registerActivityLifecycleCallbacks(LifecycleObserver())
    }

    inner class LifecycleObserver : Application.ActivityLifecycleCallbacks {
        private val hasResumedActivities: Boolean get() = resumedCount > 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            screenStateListeners.forEach { it.onActivityCreated(activity, savedInstanceState) }
        }

        override fun onActivityDestroyed(activity: Activity) {
            screenStateListeners.forEach { it.onActivityDestroyed(activity) }
        }

        override fun onActivityPaused(activity: Activity) {
            resumedCount--
            screenStateListeners.forEach { it.onActivityPaused(activity) }
        }

        override fun onActivityResumed(activity: Activity) {
            resumedCount++
            if (!isInForeground() && hasResumedActivities) {
                enterForeground()
            }
            screenStateListeners.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            screenStateListeners.forEach { it.onActivitySaveInstanceState(activity, outState) }
        }

        override fun onActivityStarted(activity: Activity) {
            screenStateListeners.forEach { it.onActivityStarted(activity) }
        }

        override fun onActivityStopped(activity: Activity) {
            // Pause always comes before stop, so by the last activity's stop the count is zero.
            // When switching from A to B, B resumes before A stops, so the count is 1 here and no
            // background event fires. Each stop that finds zero resumed activities calls
            // enterBackground, whatever inForeground holds.
            if (!hasResumedActivities) {
                enterBackground()
            }
            screenStateListeners.forEach { it.onActivityStopped(activity) }
        }
    }


    fun notifyAppTerminated() {
        appStateListeners.forEach { it.onAppTerminated() }
    }

    fun notifyAppLaunched() {
        appStateListeners.forEach { it.onAppLaunched() }
    }

    private fun enterBackground() {
        inForeground = false
        appStateListeners.forEach { it.onEnterBackground() }
    }

    private fun enterForeground() {
        inForeground = true
        appStateListeners.forEach { it.onEnterForeground() }
    }

    fun addAppStateListener(listener: AppStateListener) {
        appStateListeners.add(listener)
    }

    fun addScreenStateListener(listener: ScreenStateListener) {
        screenStateListeners.add(listener)
    }

    fun isInForeground() = inForeground

    fun removeScreenStateListener(monitor: ScreenStateListener) {
        screenStateListeners.remove(monitor)
    }
}
