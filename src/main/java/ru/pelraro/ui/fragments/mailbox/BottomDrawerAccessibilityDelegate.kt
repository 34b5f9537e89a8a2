/*
 * Sets up accessibility for a bottom drawer's handle and its option list. setupHandle gives the
 * handle a description, a button role and an expand label. setupOptions watches the list for
 * accessibility focus: with the drawer collapsed, it expands the drawer and scrolls to the focused
 * row. Drawer state and the expand action come in as functions, so the delegate keeps no state of
 * its own.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat
import ru.pelraro.utils.AccessibilityUtils.setButtonRole
import ru.pelraro.utils.AccessibilityUtils.setClickActionLabel

class BottomDrawerAccessibilityDelegate {

    /**
     * Announces the handle as a button whose click expands the drawer.
     */
    fun setupHandle(handleView: View?, savedInstanceState: Bundle?) {
        // A null handle leaves everything unset.
        handleView ?: return
        handleView.setAccessibilityDelegateCompat(onInitializeAccessibilityNodeInfo = { host, info ->
            info?.run {
                contentDescription = host.context.getString(R.string.acs_drawer_handle)
                setButtonRole()
            }
        })
        handleView.setClickActionLabel(handleView.context.getString(R.string.acs_expand_drawer))
    }

    /**
     * Focus entering the options while the drawer is collapsed expands it and scrolls to the
     * focused option.
     */
    fun setupOptions(
        optionsAdapter: RecyclerView.Adapter<*>,
        currentStateProvider: () -> Int,
        scrollableAdapter: RecyclerViewScrollableAdapter,
        expandAction: () -> Unit
    ) {
        scrollableAdapter.recyclerView.setAccessibilityDelegateCompat(onRequestSendAccessibilityEvent = { _, child, event ->
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && child != null &&
                currentStateProvider() == BottomSheetBehavior.STATE_COLLAPSED) {
                expandAction()
                // The current item count lets scrollTo reject positions outside the adapter.
                scrollableAdapter.scrollTo(child, optionsAdapter.itemCount)
            }
            false
        })
    }

    class RecyclerViewScrollableAdapter(val recyclerView: RecyclerView) {
        fun scrollTo(child: View, itemCount: Int) {
            val position = recyclerView.getChildAdapterPosition(child)
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a child with no
            // position. The range check skips that, and any index at or past itemCount.
            if (position in 0 until itemCount) {
                recyclerView.scrollToPosition(position)
            }
        }
    }
}
