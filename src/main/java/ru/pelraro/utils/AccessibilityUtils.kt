/*
 * Helpers that change what accessibility services read from views: roles given as widget class
 * names, hint text, click-action labels, state descriptions and collection sizes, plus moving
 * accessibility focus to announce a message. Most role and hint helpers go through the lambda form
 * of setAccessibilityDelegateCompat. That form wraps the given callbacks in a new
 * AccessibilityDelegateCompat and installs it, so on any one view the last such call replaces the
 * delegate set by earlier ones. Whether a spoken-feedback service is enabled is read once and then
 * kept in two private fields of the object.
 */
package ru.pelraro.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

object AccessibilityUtils {

    @JvmStatic
    fun Context.hasEnabledAccessibilityService(): Boolean {
        // The system query runs only on the first call; later calls return the cached flag, so a
        // service switched on or off afterwards is not reflected.
        if (!serviceCheckDone) {
            val accessibilityManager =
                getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

            if (accessibilityManager != null && accessibilityManager.isEnabled) {
                // Only services giving spoken feedback are counted; services with other feedback
                // types leave the flag false.
                val enabledServices =
                    accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)

                if (!enabledServices.isEmpty()) {
                    hasEnabledServices = true
                }
            }

            // Set even when the manager is missing or disabled, so a false answer is cached as
            // well.
            serviceCheckDone = true
        }

        return hasEnabledServices
    }

    @JvmStatic
    fun View.setAccessibilityDelegateCompat(accessibilityDelegateCompat: AccessibilityDelegateCompat) {
        ViewCompat.setAccessibilityDelegate(this, accessibilityDelegateCompat)
    }

    /**
     * Each callback defaults to a no-op, or to false for the Boolean hooks, so callers pass only
     * the hooks they need by name and the rest keep the default delegate behaviour.
     */
    @JvmStatic
    fun View.setAccessibilityDelegateCompat(
        sendAccessibilityEvent: (host: View, eventType: Int) -> Unit = { _, _ -> },
        sendAccessibilityEventUnchecked: (View, AccessibilityEvent) -> Unit = { _: View, _: AccessibilityEvent -> },
        onPopulateAccessibilityEvent: (host: View, event: AccessibilityEvent) -> Unit = { _, _: AccessibilityEvent -> },
        onInitializeAccessibilityEvent: (host: View, event: AccessibilityEvent) -> Unit = { _, _: AccessibilityEvent -> },
        onInitializeAccessibilityNodeInfo: (host: View, info: AccessibilityNodeInfoCompat?) -> Unit = { _, _: AccessibilityNodeInfoCompat? -> },
        onRequestSendAccessibilityEvent: (host: ViewGroup, child: View?, event: AccessibilityEvent) -> Boolean = { _, _, _: AccessibilityEvent -> false },
        performAccessibilityAction: (host: View, action: Int, args: Bundle?) -> Boolean = { _, _: Int, _: Bundle? -> false }
    ) {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                // For the void hooks the default behaviour runs first and the callback second, so
                // a callback can overwrite fields the default filled in, such as the node's class
                // name.
                super.sendAccessibilityEvent(host, eventType)
                sendAccessibilityEvent.invoke(host, eventType)
            }

            override fun sendAccessibilityEventUnchecked(
                host: View,
                event: AccessibilityEvent
            ) {
                super.sendAccessibilityEventUnchecked(host, event)
                sendAccessibilityEventUnchecked.invoke(host, event)
            }

            override fun onPopulateAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ) {
                super.onPopulateAccessibilityEvent(host, event)
                onPopulateAccessibilityEvent.invoke(host, event)
            }

            override fun onInitializeAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ) {
                super.onInitializeAccessibilityEvent(host, event)
                onInitializeAccessibilityEvent.invoke(host, event)
            }

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                onInitializeAccessibilityNodeInfo.invoke(host, info)
            }

            override fun onRequestSendAccessibilityEvent(
                host: ViewGroup,
                child: View,
                event: AccessibilityEvent
            ): Boolean {
                // The callback decides first; super is called only when it returns false, so
                // returning true consumes the request and skips the default handling.
                return onRequestSendAccessibilityEvent.invoke(host, child, event)
                        || super.onRequestSendAccessibilityEvent(host, child, event)
            }

            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                // Same short-circuit order: a callback returning true for an action stops the
                // default action from running.
                return performAccessibilityAction.invoke(host, action, args)
                        || super.performAccessibilityAction(host, action, args)
            }
        })
    }

    @JvmStatic
    fun <T> setHintInfo(
        editField: EditText?,
        hint: String?,
        text: String?,
        className: String?
    ) {
        if (editField != null) {
            editField.setAccessibilityDelegateCompat(
                onInitializeAccessibilityNodeInfo = { _, info: AccessibilityNodeInfoCompat? ->
                    if (info != null) {
                        // A null or empty hint falls back to text, e.g. hint null and text "Email"
                        // gives hint text "Email"; a null text becomes empty.
                        info.hintText = if (hint.isNullOrEmpty()) text.orEmpty() else hint

                        // The node's reported class, which acts as its role, is overridden only
                        // when a class name is given.
                        if (className != null) {
                            info.className = className
                        }
                    }
                })
        }
    }

    @JvmStatic
    fun updateRolesForToolbar(menuViewContainer: View, lifecycleOwner: LifecycleOwner) {
        // The change runs DELAY_MILLIS (300 ms) after posting and is skipped if the owner is no
        // longer at least STARTED by then.
        menuViewContainer.postDelayed(
            Runnable {
                // Only direct children are changed, and only if the container is a ViewGroup; each
                // child gets a new delegate that reports it as a Button.
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    (menuViewContainer as? ViewGroup)?.children?.forEachIndexed { _, view ->
                        view.setAccessibilityDelegateCompat(
                            onInitializeAccessibilityNodeInfo = { _, info: AccessibilityNodeInfoCompat? ->
                                info?.className = Button::class.java.name
                            })
                    }
                }
            },
            DELAY_MILLIS
        )
    }

    @JvmStatic
    fun <T> View?.setAccessibilityRole(clazz: Class<T>) {
        // A null receiver makes the call a no-op.
        if (this == null) {
            return
        }

        setAccessibilityDelegateCompat(
            onInitializeAccessibilityNodeInfo = { _, info: AccessibilityNodeInfoCompat? ->
                info?.className = clazz.name
            })
    }

    // Replaces the label of the click action announced for this view
    fun View.setClickActionLabel(label: String) {
        // The replacement keeps the standard click action id; when triggered it calls performClick
        // on the view through viewClickPerformer.
        ViewCompat.replaceAccessibilityAction(
            this,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            label,
            AccessibilityViewCommand(viewClickPerformer)
        )
    }

    fun View.setStateDescription(stateDescription: String) {
        ViewCompat.setStateDescription(this, stateDescription)
    }

    fun AccessibilityNodeInfoCompat.setCheckBoxRole() {
        className = CheckBox::class.java.name
    }

    fun AccessibilityNodeInfoCompat.setButtonRole() {
        className = Button::class.java.name
    }

    /**
     * Returns the receiver so the call can be chained.
     */
    fun View.announceForAccessibility(announceText: String): View {
        focusAndAnnounce(this, announceText)
        return this
    }

    /**
     * Sequentially searches all focusable elements inside the view and focuses on those that it came first
     * and announces the message afterwards
     */
    private fun focusAndAnnounce(view: View, message: String): Boolean {
        // Children are tried from the last index down to zero, depth first, so later children win;
        // e.g. with child 0 and child 1 both focusable, child 1 gets the focus.
        if (view is ViewGroup) {
            if (view.childCount > 0) {
                for (i in view.childCount - 1 downTo 0) {
                    val child = view.getChildAt(i)
                    if (focusAndAnnounce(child, message)) {
                        return true
                    }
                }
            }
            // Reached only after every child fails; the group itself is the fallback.
            if (view.isFocusable) {
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                // This resolves to the platform View member, not the extension above, because
                // Kotlin members take precedence over extensions, so it does not recurse.
                view.announceForAccessibility(message)
                return true
            }
        } else if (view.isFocusable) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            view.announceForAccessibility(message)
            return true
        }

        // False tells the caller to keep searching; when nothing in the tree is focusable, focus
        // does not move and nothing is announced.
        return false
    }

    /**
     * Makes a RecyclerView report itself as a single-row collection whose column count leaves out
     * unvoicedElementsCount items, so they are not counted in the size read out.
     */
    class RecyclerAsTabViewDelegate(
        recyclerView: RecyclerView,
        private val unvoicedElementsCount: Int
    ) : RecyclerViewAccessibilityDelegate(recyclerView) {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (host is RecyclerView) {
                info.setCollectionInfo(
                    with(host.adapter) {
                        var adapterItemCount = 0
                        if (this != null) {
                            adapterItemCount = itemCount
                        }
                        // The subtraction happens only for a non-empty adapter; e.g. 5 items with
                        // 2 unvoiced gives 3 columns, while a null or empty adapter gives 0.
                        if (adapterItemCount > 0) {
                            adapterItemCount -= unvoicedElementsCount
                        }
                        // Arguments are 1 row, the computed column count, not hierarchical, and
                        // single selection mode.
                        AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(1, adapterItemCount, false, 1)
                    })
            }
        }
    }

    /**
     * Delay used by updateRolesForToolbar before it touches the menu children.
     */
    private const val DELAY_MILLIS = 300L

    private val viewClickPerformer: (view: View, arguments: AccessibilityViewCommand.CommandArguments?) -> Boolean =
        { view, _ -> view.performClick() }

    /**
     * Read and written only by hasEnabledAccessibilityService.
     */
    private var hasEnabledServices = false
    private var serviceCheckDone = false
}
