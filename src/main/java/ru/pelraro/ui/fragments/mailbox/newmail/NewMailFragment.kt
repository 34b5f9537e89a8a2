/*
 * Builds a new mail and queues it in the outbox. onViewCreated loads aliases, makes the sender
 * delegate, and fills the sender spinner with logins, then aliases, then boss emails. A fresh
 * screen starts with the signature and an optional To address from the arguments. A restored one
 * reads back the signature, each field's addresses and the delegate's state. Send queues one
 * message to the To, CC and BCC addresses joined together, then finishes the activity.
 * onSaveInstanceState writes the keys the restore path reads.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.data.entities.Alias
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.utils.AccessibilityUtils.hasEnabledAccessibilityService

/**
 * A new mail: the sender (a login, an alias or a boss email), To, CC and BCC, and the body with
 * the sender's signature.
 */
class NewMailFragment : Fragment() {

    lateinit var mAvailableAliases: List<Alias>
    /**
     * On restore this comes from KEY_SIGNATURE, and is null if none was saved.
     */
    var mCurrentSignature: String? = null
    lateinit var mBodyEdit: EditText
    var mSenderSpinner: Spinner? = null
    lateinit var mSenderAdapter: SenderAdapter
    private lateinit var senderDelegate: NewMailSenderDelegate
    private val accessibilityDelegate = NewMailAccessibilityDelegate()
    /**
     * Stays empty until the end of onViewCreated.
     */
    private var letterViews: Map<NewMailAccessibilityDelegate.LetterViewType, CompoundLetterView> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_new_mail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dataManager = CommonDataManager.from(requireContext())
        mAvailableAliases = dataManager.getAliases()
        senderDelegate = NewMailSenderDelegate(this, dataManager.getCurrentLogin())
        mBodyEdit = view.findViewById(R.id.new_mail_body)
        // Logins come first. With two logins, one alias and one boss email, they sit at positions
        // 0-1, the alias at 2 and the boss email at 3.
        val senders = dataManager.getLogins() + mAvailableAliases.map { it.alias } + dataManager.getBossEmails().map { it.email }
        mSenderAdapter = SenderAdapter(requireContext(), senders)
        val letterViews = mapOf(
            NewMailAccessibilityDelegate.LetterViewType.TO to view.findViewById<CompoundLetterView>(R.id.new_mail_to),
            NewMailAccessibilityDelegate.LetterViewType.CC to view.findViewById(R.id.new_mail_cc),
            NewMailAccessibilityDelegate.LetterViewType.BCC to view.findViewById(R.id.new_mail_bcc)
        )
        // A null bundle means a fresh screen rather than a restore.
        if (savedInstanceState == null) {
            mCurrentSignature = createSignature()
            mBodyEdit.setText(mCurrentSignature)
            // getValue finds TO, which the map above always holds.
            arguments?.getString(ARG_TO)?.let { letterViews.getValue(NewMailAccessibilityDelegate.LetterViewType.TO).addBubble(it) }
        } else {
            mCurrentSignature = savedInstanceState.getString(KEY_SIGNATURE)
            // Each field's list is stored under its type name (TO, CC, BCC); a missing list leaves
            // that field empty.
            letterViews.forEach { (type, letterView) ->
                savedInstanceState.getStringArrayList(type.name)?.forEach(letterView::addBubble)
            }
            senderDelegate.restoreState(savedInstanceState)
        }
        // Accessibility setup runs only if a service is on when the view is made.
        if (requireContext().hasEnabledAccessibilityService()) {
            letterViews.forEach { (type, letterView) ->
                accessibilityDelegate.init(letterView, type)
                accessibilityDelegate.updateVisibleLetterViewData(letterView, type)
            }
        }
        mSenderSpinner = view.findViewById<Spinner>(R.id.new_mail_sender).apply {
            adapter = mSenderAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
                    // Every selection, including the one set below, passes the chosen sender
                    // string to the delegate.
                    senderDelegate.chooseSenderEmail(mSenderAdapter.getItem(position)!!)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        // Runs on a fresh screen, and on a restore where setupToolbarAfterStateRestored returns
        // false.
        if (savedInstanceState == null || !senderDelegate.setupToolbarAfterStateRestored()) {
            mSenderSpinner?.setSelection(mSenderAdapter.getLoginPosition(dataManager.getCurrentLogin().orEmpty()))
        }
        view.findViewById<View>(R.id.new_mail_send).setOnClickListener {
            // All three fields go into one comma-joined string with no thread id. mapOf keeps
            // insertion order, so To a, CC b and BCC c give "a, b, c".
            dataManager.queueOutgoing(senderDelegate.senderAddress, letterViews.values.flatMap { it.getAddresses() }.joinToString(", "), null, getBodyText())
            activity?.finish()
        }
        // Stored last, once every field is filled.
        this.letterViews = letterViews
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Before the view exists, the delegate and fields are not set, so only the base state is
        // saved.
        if (view == null) return
        senderDelegate.saveState(outState)
        outState.putString(KEY_SIGNATURE, mCurrentSignature)
        // Copied into an ArrayList, the list type putStringArrayList takes.
        letterViews.forEach { (type, letterView) -> outState.putStringArrayList(type.name, ArrayList(letterView.getAddresses())) }
    }

    /**
     * The signature of the sender's login.
     */
    fun createSignature(): String = getString(R.string.new_mail_signature, senderDelegate.senderLogin)

    /**
     * Replaces the last occurrence of the old signature in the body; null when it is not there.
     */
    fun replaceSignature(body: String, oldSignature: String, newSignature: String): String? {
        // The search starts at body.length, so it finds the last occurrence. Body "text S1" with
        // old "S1" and new "S2" gives "text S2".
        val index = body.lastIndexOf(oldSignature, body.length)
        return if (index < 0) null else body.substring(0, index) + newSignature + body.substring(index + oldSignature.length)
    }

    fun getBodyText(): String = mBodyEdit.text.toString()

    class SenderAdapter(context: Context, senders: List<String>) :
        ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, senders) {
        // ArrayAdapter.getPosition gives -1 for a login not in the list; this turns it into 0, the
        // first sender.
        fun getLoginPosition(login: String): Int = getPosition(login).coerceAtLeast(0)
    }

    companion object {
        private const val ARG_TO = "to"
        private const val KEY_SIGNATURE = "current_signature"

        /**
         * A null to adds no To bubble; onViewCreated reads ARG_TO only on a fresh screen.
         */
        fun newInstance(to: String?) = NewMailFragment().apply { arguments = bundleOf(ARG_TO to to) }
    }
}
