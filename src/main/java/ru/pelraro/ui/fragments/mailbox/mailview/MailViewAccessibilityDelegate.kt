/*
 * Gives mail view widgets screen reader behavior: recipient bubbles, the header toggle,
 * checkboxes, and the subject and date labels are announced with localized text. Each method takes
 * a view that already exists, checks its type, and installs a delegate with
 * setAccessibilityDelegateCompat. That delegate's callback rewrites the node's class name, state
 * and description each time the node info is built. The class keeps no state. The callbacks read
 * the view's current checked state, so announcements stay correct after the user toggles.
 */
package ru.pelraro.ui.fragments.mailbox.mailview

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ToggleButton
import androidx.annotation.StringRes
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.newmail.BubbleView
import ru.pelraro.ui.fragments.view.AddressViewModel
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat
import ru.pelraro.utils.AccessibilityUtils.setCheckBoxRole

class MailViewAccessibilityDelegate {
    private fun getViewString(view: View, @StringRes stringRes: Int) = view.context.getString(stringRes)

    fun prepareBubble(bubble: View, letterViewType: MailViewFragment.LetterViewType, addressModel: AddressViewModel) {
        (bubble as? BubbleView)?.let {
            it.setAccessibilityDelegateCompat(onInitializeAccessibilityNodeInfo = { host, info ->
                if (host != null) {
                    info?.let {
                        it.className = Button::class.java.name
                        // The role label and the address are joined by a space. For example, a CC
                        // bubble reads as the acs_to_cc text, then a space, then the address text.
                        it.contentDescription = when (letterViewType) {
                            MailViewFragment.LetterViewType.FROM -> getViewString(host, R.string.acs_from)
                            MailViewFragment.LetterViewType.TO -> getViewString(host, R.string.acs_to)
                            MailViewFragment.LetterViewType.CC -> getViewString(host, R.string.acs_to_cc)
                        } + " ${addressModel.getAddressText()}"
                    }
                }
            })
        }
    }

    fun prepareHeaderToggleButton(toggleButton: ToggleButton?) {
        toggleButton?.let {
            // Announced as a plain button with a selected/not selected state instead of a toggle
            it.setAccessibilityDelegateCompat(onInitializeAccessibilityNodeInfo = { host, info ->
                if (host != null) {
                    info?.let {
                        val button = host as ToggleButton
                        val checked = button.isChecked
                        it.className = Button::class.java.name
                        // Clearing the text keeps the toggle's own on/off caption out of the
                        // announcement, so the state is spoken only through stateDescription.
                        it.text = ""
                        it.stateDescription = if (checked) getViewString(host, R.string.acs_selected_state) else
                            getViewString(host, R.string.acs_not_selected_state)
                        // Marking the node not checkable stops it being announced as a checkable
                        // control, even though its state is still described.
                        it.isCheckable = false
                        it.contentDescription = button.context.getString(R.string.acs_other_recipients)
                    }
                }
            })
        }
    }

    fun setCheckboxReadMailRole(view: View) {
        if (view is Checkable) {
            view.setAccessibilityDelegateCompat(onInitializeAccessibilityNodeInfo = { host, info ->
                host?.context?.let { context ->
                    if (info != null) {
                        val checked = (host as Checkable).isChecked
                        info.className = CheckBox::class.java.name
                        info.isChecked = checked
                        info.isCheckable = true
                        // The description names the action a tap would perform: a checked view
                        // reads as mark as unread, and an unchecked one as mark as read.
                        info.contentDescription =
                                if (checked) context.getString(R.string.acs_mark_as_unread) else
                                    context.getString(R.string.acs_mark_as_read)
                    }
                }
            })
        }
    }

    fun setCheckboxRoleForView(view: View) {
        if (view is Checkable) {
            view.setAccessibilityDelegateCompat(onInitializeAccessibilityNodeInfo = { host, info ->
                info?.also {
                    // Only the role and the checked state are set, so any content description the
                    // view already has is kept.
                    it.setCheckBoxRole()
                    it.isChecked = (host as Checkable).isChecked
                    it.isCheckable = true
                }
            })
        }
    }

    fun setSubjectAndDateDescriptions(
            subjectView: View,
            dateTimeView: View,
            subject: String,
            date: String,
            time: String) {
        // For a subject of "Hi", the description is the acs_subject text followed by " Hi".
        subjectView.contentDescription = "${getViewString(subjectView, R.string.acs_subject)} $subject"
        // The date and the time each follow their own label, and all parts are joined by single
        // spaces.
        dateTimeView.contentDescription = "${getViewString(dateTimeView, R.string.acs_date)} " +
                "$date " + "${getViewString(dateTimeView, R.string.acs_time)} " +
                "$time"
    }
}
