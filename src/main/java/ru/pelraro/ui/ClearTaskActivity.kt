package ru.pelraro.ui

import android.app.Activity
import android.os.Bundle

/**
 * Started on a cleared task, it finishes at once and leaves no task behind.
 */
class ClearTaskActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also removes the task from recents, not only this activity.
        finishAndRemoveTask()
    }
}
