package ru.pelraro.ui

import android.animation.Animator

/**
 * Makes the animator that shows or hides the screen's toolbar.
 */
interface ToolbarAnimatorFactory {
    /**
     * When show is true, the animator brings the toolbar in; the caller must start it.
     */
    fun createToolbarAnimator(show: Boolean): Animator
}
