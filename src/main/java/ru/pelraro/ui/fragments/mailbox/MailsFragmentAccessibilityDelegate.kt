/*
 * Accessibility helpers for the mail list. While a promo bottom sheet is shown, the other
 * fragments are taken out of accessibility, and they are restored once the sheet is hidden. A
 * filter spinner is described by its current filter's title followed by the selection's name.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import android.widget.Spinner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.pelraro.ui.fragments.adapter.MailListFiltersAdapterImpl
import ru.pelraro.ui.promosheet.BottomDrawerPromoSheet
import ru.pelraro.util.ChangeAccessibilityActivity
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat

class MailsFragmentAccessibilityDelegate {
    fun prepareBottomSheet(promoSheet: BottomDrawerPromoSheet, activity: Activity) = with(activity) {
        // For any other activity nothing is registered, so the sheet has no effect on
        // accessibility.
        if (this is ChangeAccessibilityActivity) {
            promoSheet.addBottomSheetCallback {
                doOnStateChanged { _, newState ->
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            getAccessibilityViewManager().updateFragmentsAccessibility(true, promoSheet)
                            // The callback removes itself on the first hide, so later shows of the
                            // same sheet are no longer tracked.
                            promoSheet.removeBottomSheetCallback(this)
                        }
                        // STATE_DRAGGING is not listed, so dragging leaves accessibility as it
                        // was.
                        BottomSheetBehavior.STATE_SETTLING, BottomSheetBehavior.STATE_EXPANDED,
                        BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            getAccessibilityViewManager().updateFragmentsAccessibility(false, promoSheet)
                        }
                    }
                }
            }
        }
    }

    fun setupFilter(filter: Spinner?) {
        filter?.apply {
            setAccessibilityDelegateCompat(
                onInitializeAccessibilityNodeInfo = { currentView, info ->
                    info?.let {
                        // For other views or adapters the default description is kept.
                        if (currentView is Spinner && currentView.adapter is MailListFiltersAdapterImpl) {
                            val currentFilter = (currentView.adapter as MailListFiltersAdapterImpl).getCurrentFilter()
                            // The two parts are joined by one space: a title "A" and a selection
                            // name "B" give "A B".
                            info.contentDescription = currentView.context.getString(currentFilter.getType().getTitleRes()) + " " + (currentView.adapter as MailListFiltersAdapterImpl).getCurrentSelection().name
                        }
                    }
                }
            )
        }
    }
}
