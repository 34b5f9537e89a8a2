/*
 * Holds recipient addresses as BubbleView children above a single-line input, which always stays
 * the last child. Confirming the input with Done or Enter trims the text into a new bubble, placed
 * just before the input. getAddresses reads the bubbles back in order. A listener hears of each
 * added bubble. Accessibility mode decides whether a bubble's delete icon gets a click handler.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.my.mail.R

/**
 * A field of recipient bubbles: an address typed and confirmed becomes a bubble. Outside
 * accessibility mode a bubble's delete icon removes it at a click.
 */
class CompoundLetterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val input = EditText(context).apply {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_DONE
    }
    /**
     * Called with each new bubble; does nothing until setOnBubbleAddedListener replaces it.
     */
    private var onBubbleAdded: (View?) -> Unit = {}
    private var accessibilityMode = false

    init {
        orientation = VERTICAL
        // Only the hint is read, at index 0 of the one-attribute array; recycle returns the
        // TypedArray.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint)).run {
            input.hint = getText(0)
            recycle()
        }
        addView(input)
        input.setOnEditorActionListener { _, actionId, event ->
            val confirmed = actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER
            // Blank text is handled but adds nothing: a field of spaces stays as it is.
            if (confirmed && input.text.isNotBlank()) {
                addBubble(input.text.toString().trim())
                input.text.clear()
            }
            confirmed
        }
    }

    /**
     * Children that are not bubbles, such as the input, are skipped.
     */
    fun getAddresses(): List<String> = (0 until childCount).mapNotNull { (getChildAt(it) as? BubbleView)?.address }

    fun addBubble(address: String) {
        val bubble = BubbleView(context, address)
        // childCount - 1 is the input's index, so each bubble lands after earlier bubbles and
        // right before the input.
        addView(bubble, childCount - 1)
        // The mode is read at add time. Turning it on later strips handlers from existing bubbles,
        // and turning it off leaves them without handlers.
        if (!accessibilityMode) {
            bubble.findViewById<View>(R.id.left_icon).setOnClickListener { removeBubble(bubble) }
        }
        onBubbleAdded(bubble)
    }

    fun setOnBubbleAddedListener(listener: (View?) -> Unit) {
        onBubbleAdded = listener
    }

    /**
     * In accessibility mode the delete icons are left to the accessibility delegate.
     */
    fun setAccessibilityMode(enabled: Boolean) {
        accessibilityMode = enabled
        if (enabled) {
            (0 until childCount).forEach { (getChildAt(it) as? BubbleView)?.findViewById<View>(R.id.left_icon)?.setOnClickListener(null) }
        }
    }

    fun highlightBubble(bubble: BubbleView) {
        // Changes only the selected state; how that looks depends on the bubble's background.
        bubble.isSelected = true
    }

    fun unhighlightBubble(bubble: BubbleView) {
        bubble.isSelected = false
    }

    fun removeBubble(bubble: BubbleView) {
        removeView(bubble)
    }
}
