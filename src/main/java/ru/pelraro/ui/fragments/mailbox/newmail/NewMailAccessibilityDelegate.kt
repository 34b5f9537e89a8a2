/*
 * Gives screen-reader users spoken descriptions and a delete gesture for the recipient bubbles of
 * one address row (TO, CC or BCC). init switches the letter view into accessibility mode and hooks
 * each newly added bubble, while updateVisibleLetterViewData reapplies the same setup to bubbles
 * already present. Both paths end in fillAccessibilityData, which installs one delegate on the
 * bubble's left icon and one on the bubble itself. The bubble text is read when the delegates are
 * installed, so a bubble whose text changes needs updateVisibleLetterViewData to run again.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children
import com.vk.qr.R
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat

class NewMailAccessibilityDelegate {

    /**
     * Bubbles added from now on are set up through the listener; for bubbles already on screen,
     * call updateVisibleLetterViewData.
     */
    fun init(letterView: CompoundLetterView, letterViewType: LetterViewType) {
        letterView.setAccessibilityMode(true)
        letterView.setOnBubbleAddedListener { view ->
            fillBubbleAccessibility(letterView, letterViewType, view)
        }
    }

    fun updateVisibleLetterViewData(letterView: CompoundLetterView, letterViewType: LetterViewType) {
        // Only direct children that are BubbleView get delegates; any other child is skipped.
        letterView.children.forEach {
            if (it is BubbleView) {
                fillAccessibilityData(it, letterView, letterViewType)
            }
        }
    }

    private fun fillBubbleAccessibility(
        letterView: CompoundLetterView,
        letterViewType: LetterViewType,
        baseView: View?
    ) {
        // A view that is not a BubbleView, or a null view, is ignored, so the listener can be
        // handed any view without failing.
        val bubbleView = baseView as? BubbleView ?: return
        fillAccessibilityData(bubbleView, letterView, letterViewType)
    }

    private fun fillAccessibilityData(
        bubbleView: BubbleView,
        letterView: CompoundLetterView,
        letterViewType: LetterViewType
    ) {
        // Read once here and captured by both node-info callbacks below, so later edits to the
        // bubble text are not spoken until this method runs again.
        val bubbleText = bubbleView.findViewById<TextView>(R.id.text).text.toString()
        bubbleView.findViewById<ImageView>(com.my.mail.R.id.left_icon).let {
            it.setAccessibilityDelegateCompat(
                sendAccessibilityEventUnchecked = { host, event ->
                    host ?: return@setAccessibilityDelegateCompat
                    if (host !is ImageView) {
                        // Only an ImageView host is handled, since the code below sets a click
                        // listener on it and toggles the bubble highlight.
                        return@setAccessibilityDelegateCompat
                    }

                    when (event?.eventType ?: return@setAccessibilityDelegateCompat) {
                        // The order matters: highlighting and arming the removal click happen
                        // together, and the focus-cleared branch below undoes both.
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                            letterView.highlightBubble(bubbleView)
                            // While the close icon holds accessibility focus, a click removes the bubble
                            host.setOnClickListener {
                                letterView.removeBubble(bubbleView)
                                // The listener clears itself after one use, so a second click
                                // cannot try to remove the same bubble again.
                                host.setOnClickListener(null)
                            }
                        }
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED -> {
                            letterView.unhighlightBubble(bubbleView)
                            // Disarming here means that once focus has moved away, a click on the
                            // icon no longer removes the bubble.
                            host.setOnClickListener(null)
                        }
                    }
                },
                onInitializeAccessibilityNodeInfo = { host, node ->
                    host ?: return@setAccessibilityDelegateCompat
                    val context = host.context ?: return@setAccessibilityDelegateCompat
                    node ?: return@setAccessibilityDelegateCompat

                    val deletePrefix = when (letterViewType) {
                        // Example: in a CC row whose bubble text is "Team", the icon is described
                        // as the CC delete string, a space, then "Team".
                        LetterViewType.TO -> context.getString(com.my.mail.R.string.acs_delete_to)
                        LetterViewType.CC -> context.getString(com.my.mail.R.string.acs_delete_to_cc)
                        LetterViewType.BCC -> context.getString(com.my.mail.R.string.acs_delete_to_cc_copy)
                    }
                    node.contentDescription = "$deletePrefix $bubbleText"
                    node.isSelected = false
                    node.className = Button::class.java.name
                }
            )
        }

        bubbleView.let {
            it.setAccessibilityDelegateCompat(
                onInitializeAccessibilityNodeInfo = { host, node ->
                    host ?: return@setAccessibilityDelegateCompat
                    val context = host.context ?: return@setAccessibilityDelegateCompat
                    node ?: return@setAccessibilityDelegateCompat

                    val prefix = when (letterViewType) {
                        // The bubble body gets a plain recipient prefix for its row type instead
                        // of the delete prefix used for the icon.
                        LetterViewType.TO -> context.getString(com.my.mail.R.string.acs_to)
                        LetterViewType.CC -> context.getString(com.my.mail.R.string.acs_to_cc)
                        LetterViewType.BCC -> context.getString(com.my.mail.R.string.acs_to_cc_copy)
                    }
                    node.contentDescription = "$prefix $bubbleText"
                    node.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                    node.isClickable = false
                }
            )
        }
    }

    /**
     * Picks which set of prefixes is spoken for the bubbles in one address row.
     */
    enum class LetterViewType {
        TO, CC, BCC
    }
}
