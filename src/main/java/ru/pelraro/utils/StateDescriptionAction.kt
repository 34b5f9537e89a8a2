/*
 * Node-info callback that sets a fixed state description on a non-null node, matching the
 * onInitializeAccessibilityNodeInfo hook's shape.
 */
package ru.pelraro.utils

import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

private class StateDescriptionAction(private val text: String) :
    (View, AccessibilityNodeInfoCompat?) -> Unit {
    override fun invoke(view: View, info: AccessibilityNodeInfoCompat?) {
        info?.stateDescription = text
    }
}
