/*
 * Lets an activity expose its accessibility view manager, drawer type and accessibility
 * importance.
 */
package ru.pelraro.util

import ru.pelraro.ui.portal.DrawerType

interface ChangeAccessibilityActivity {
    fun getAccessibilityViewManager(): AccessibilityViewManager
    fun setDrawerType(drawerType: DrawerType)
    fun setAccessibilityImportance(importance: Int)
}
