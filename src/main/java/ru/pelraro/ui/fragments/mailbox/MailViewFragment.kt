/*
 * Shows one message's header and body, and wires its read flag and recipient toggle. onViewCreated
 * starts the content load bound to a fresh AccessCallBackHolder. On Success, show fills the
 * sender, To and CC bubbles, the read checkbox, the subject, the date and the body. On Fail, the
 * subject reads as not found and setEnabled(false) is called. The lifecycle overrides pass start,
 * pause, hide and destroy on to the fast reply hooks. onDestroyView also releases the holder.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.os.bundleOf
import com.my.mail.R
import java.util.Date
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewImpl
import ru.pelraro.ui.fragments.mailbox.mailview.MailViewAccessibilityDelegate
import ru.pelraro.ui.fragments.mailbox.newmail.BubbleView
import ru.pelraro.ui.fragments.view.AddressViewModel

/**
 * Shows one message with its fast reply.
 */
class MailViewFragment : FastReplyMenuFragment() {

    enum class LetterViewType { FROM, TO, CC }

    private val mailViewAccessibilityDelegate = MailViewAccessibilityDelegate()
    /**
     * Kept so onDestroyView can release it; null before the first view is made.
     */
    private var holder: AccessCallBackHolder? = null

    override fun getReplyMenuMode() = Mode.TOOLBAR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mail_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new holder for each view; the loader reports through it until onDestroyView releases
        // it.
        val holder = AccessCallBackHolder().also { holder = it }
        val dataManager = CommonDataManager.from(requireContext())
        // The message id must be in the arguments, or the !! throws; the thread id may be null.
        LoadMessageContentInteractorImpl(dataManager, { result ->
            when (result) {
                is LoadMessageContentInteractor.ContentResult.Success -> show(view, result.content, dataManager)
                is LoadMessageContentInteractor.ContentResult.Fail -> {
                    view.findViewById<TextView>(R.id.mail_subject).setText(R.string.mail_not_found)
                    setEnabled(false)
                }
            }
        }, holder).loadContent(requireArguments().getString(ARG_ID)!!, requireArguments().getString(ARG_THREAD_ID))
        super.onViewCreated(view, savedInstanceState)
    }

    private fun show(view: View, content: MailMessageContent, dataManager: CommonDataManager) {
        // The sender is one address; To and CC are turned into lists by
        // MailMessageContent.addresses.
        addBubbles(view.findViewById(R.id.mail_from), listOf(content.from), LetterViewType.FROM)
        addBubbles(view.findViewById(R.id.mail_to), MailMessageContent.addresses(content.to), LetterViewType.TO)
        val cc = view.findViewById<LinearLayout>(R.id.mail_cc)
        addBubbles(cc, MailMessageContent.addresses(content.cc), LetterViewType.CC)
        view.findViewById<ToggleButton>(R.id.mail_other_recipients).run {
            mailViewAccessibilityDelegate.prepareHeaderToggleButton(this)
            // The toggle shows or hides only the CC row.
            setOnCheckedChangeListener { _, checked -> cc.visibility = if (checked) View.VISIBLE else View.GONE }
        }
        view.findViewById<CheckBox>(R.id.mail_read).run {
            // The state is set before the listener is attached, so showing the message does not
            // write its read flag back.
            isChecked = content.isRead
            mailViewAccessibilityDelegate.setCheckboxReadMailRole(this)
            // Each toggle stores the new read state under this message's id.
            setOnCheckedChangeListener { _, checked -> dataManager.setMailRead(content.id, checked) }
        }
        val subject = view.findViewById<TextView>(R.id.mail_subject)
        val dateTime = view.findViewById<TextView>(R.id.mail_date)
        // Date and time are formatted apart in the device's formats. They are joined with a space
        // for display, and passed separately to the accessibility description.
        val date = DateFormat.getDateFormat(requireContext()).format(Date(content.date))
        val time = DateFormat.getTimeFormat(requireContext()).format(Date(content.date))
        subject.text = content.subject
        dateTime.text = "$date $time"
        mailViewAccessibilityDelegate.setSubjectAndDateDescriptions(subject, dateTime, content.subject, date, time)
        view.findViewById<TextView>(R.id.mail_body).text = content.body
    }

    private fun addBubbles(container: LinearLayout, addresses: List<String>, type: LetterViewType) {
        // Each address gets its own bubble, appended in list order, and an accessibility setup
        // tagged with the row's type; an empty list adds nothing.
        addresses.forEach { address ->
            val bubble = BubbleView(requireContext(), address)
            container.addView(bubble)
            mailViewAccessibilityDelegate.prepareBubble(bubble, type, AddressViewModel(address))
        }
    }

    override fun createStateListener() = object : FastReplyViewImpl.FastReplyStateListener {
        // Only a toast is shown; the reply text is not used here.
        override fun onReplyQueued(reply: String) {
            Toast.makeText(requireContext(), R.string.reply_queued, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()
        onFastReplyStart()
    }

    override fun onPause() {
        onFastReplyPause()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding is passed on; becoming visible again makes no call here.
        if (hidden) onFastReplyHidden()
    }

    override fun onDestroyView() {
        // The holder is released before the fast reply is torn down.
        holder?.release()
        onFastReplyDestroy()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ID = "message_id"
        private const val ARG_THREAD_ID = "thread_id"

        /**
         * The way to create this fragment: onViewCreated reads both values back from this bundle.
         */
        fun newInstance(messageId: String, threadId: String?) = MailViewFragment().apply {
            arguments = bundleOf(ARG_ID to messageId, ARG_THREAD_ID to threadId)
        }
    }
}
