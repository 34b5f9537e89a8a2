/*
 * Sets up accessibility for a folders drawer. A close button is marked as an important button and
 * given a caller-supplied description. Handle and options setup are passed to a
 * BottomDrawerAccessibilityDelegate, and the account settings list is wrapped so that delegate can
 * scroll it.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.ui.fragments.adapter.folders.MultiHoldersAdapter
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat
import ru.pelraro.utils.AccessibilityUtils.setButtonRole

class FoldersDrawerAccessibilityDelegate {
    private val bottomDrawerDelegate = BottomDrawerAccessibilityDelegate()

    fun initCloseButton(view: View, description: String) = with(view) {
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // Screen readers reach the close button before the folder list.
        setAccessibilityTraversalBefore(R.id.folder_list)

        setAccessibilityDelegateCompat(
            onInitializeAccessibilityNodeInfo = { _, info ->
                info?.run {
                    contentDescription = description
                    setButtonRole()
                }
            }
        )
    }

    fun setupHandle(handleView: View?, savedInstanceState: Bundle?) {
        bottomDrawerDelegate.setupHandle(handleView, savedInstanceState)
    }

    fun setupOptions(optionsAdapter: MultiHoldersAdapter, currentStateProvider: () -> Int, accountSettingsList: RecyclerView, expandAction: () -> Unit) {
        // The RecyclerView is wrapped in RecyclerViewScrollableAdapter to fit the delegate's
        // scrollable parameter.
        bottomDrawerDelegate.setupOptions(optionsAdapter, currentStateProvider, BottomDrawerAccessibilityDelegate.RecyclerViewScrollableAdapter(accountSettingsList), expandAction)
    }
}
