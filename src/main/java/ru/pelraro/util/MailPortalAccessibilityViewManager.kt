/*
 * Keeps the registered fragments and activities and switches their accessibility importance
 * together. This lets one fragment stay the only part reachable by accessibility services while
 * the rest is hidden. Callers register and unregister fragments and activities as they come and
 * go.
 */
package ru.pelraro.util

import android.view.View
import androidx.fragment.app.Fragment

class MailPortalAccessibilityViewManager : AccessibilityViewManager {

    /**
     * Hash sets, so registering the same object twice keeps a single entry.
     */
    private val fragments = HashSet<Fragment>()
    private val activities = HashSet<ChangeAccessibilityActivity>()

    override fun registerFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun updateFragmentsAccessibility(
        isEnabled: Boolean,
        fragment: Fragment
    ) {
        if (isEnabled) {
            activities.forEach { it.setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) }
            fragments.forEach {
                val view = it.view
                view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        } else {
            activities.forEach { it.setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) }
            fragments.forEach {
                val view = it.view
                // When disabling, every fragment except the one passed in hides its descendants.
                // Fragments whose view does not exist yet are skipped.
                view?.importantForAccessibility =
                        (if (it != fragment) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            }
        }
    }

    override fun unregisterFragment(fragment: Fragment) {
        fragments.remove(fragment)
    }

    override fun registerActivity(activity: ChangeAccessibilityActivity) {
        activities.add(activity)
    }

    override fun unregisterActivity(activity: ChangeAccessibilityActivity) {
        activities.remove(activity)
    }
}
