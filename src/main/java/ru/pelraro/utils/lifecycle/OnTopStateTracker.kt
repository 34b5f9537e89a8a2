package ru.pelraro.utils.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the app's live activities (created, not yet destroyed) other than the OnTopStateListener
 * ones, and tells each live listener when the last of them goes or a new one comes.
 */
class OnTopStateTracker : Application.ActivityLifecycleCallbacks {
    private val listeners = mutableListOf<OnTopStateListener>()
    private var aliveCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is OnTopStateListener) {
            listeners.add(activity)
        } else {
            aliveCount++
            listeners.toList().forEach { it.onTopStateNotEmpty() }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is OnTopStateListener) {
            listeners.remove(activity)
        } else if (--aliveCount == 0) {
            listeners.toList().forEach { it.onTopStateEmpty() }
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
