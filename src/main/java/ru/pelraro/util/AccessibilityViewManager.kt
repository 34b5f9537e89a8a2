package ru.pelraro.util

import androidx.fragment.app.Fragment

/**
 * Hides the registered screens and fragments from accessibility services while one fragment holds
 * the user's attention, and restores them after.
 */
interface AccessibilityViewManager {
    fun registerFragment(fragment: Fragment)
    fun unregisterFragment(fragment: Fragment)
    fun registerActivity(activity: ChangeAccessibilityActivity)
    fun unregisterActivity(activity: ChangeAccessibilityActivity)
    fun updateFragmentsAccessibility(isEnabled: Boolean, fragment: Fragment)
}
