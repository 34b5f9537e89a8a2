/*
 * Builds and runs the fast reply panel under a message. setup must come first. It inflates the
 * panel into the container, binds the field, send button and smart-reply row, and restores a saved
 * draft. It also stores the mode, presenter and listener. setSmartReplyData supplies the message
 * header that sendReply needs, and adds one button for each smart reply. sendReply chooses
 * recipients by mode, queues the text through the presenter and clears the field.
 * onFastReplyDestroy drops the root, which makes isInitialized false and stops sending.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.my.mail.R
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.adapter.SmartReplyActionDelegate
import ru.pelraro.ui.fragments.mailbox.SmartReplyInterface

/**
 * The fast reply under a message: a reply field, a send control and the message's smart replies.
 */
class FastReplyViewImpl {

    interface FastReplyStateListener {
        fun onReplyQueued(reply: String)
    }

    /**
     * Non-null only between setup and onFastReplyDestroy; isInitialized and the visibility calls
     * depend on it.
     */
    private var root: View? = null
    private lateinit var replyEdit: EditText
    private lateinit var sendButton: View
    private lateinit var smartReplies: LinearLayout
    private lateinit var stateListener: FastReplyStateListener
    private lateinit var presenter: FastReplyPresenter
    private lateinit var mode: FastReplyMode
    /**
     * Set by setSmartReplyData; until then sendReply does nothing.
     */
    private var headerInfo: SmartReplyInterface.HeaderInfo? = null
    private var threadId: String? = null
    private var smartReplyEnabled = false
    /**
     * Starts true; setEnabled changes it even before setup, and isActive reads it.
     */
    private var enabled = true

    fun setup(
        savedState: Bundle,
        container: ViewGroup,
        context: Context,
        toolbarAnimatorFactory: ToolbarAnimatorFactory,
        stateListener: FastReplyStateListener,
        mode: FastReplyMode,
        floatingMenu: Boolean,
        smartReplyEnabled: Boolean,
        presenterFactory: () -> FastReplyPresenter
    ) {
        // With attachToRoot true, inflate adds the layout to container and returns container, so
        // the lookups below search the whole container.
        val view = LayoutInflater.from(context).inflate(R.layout.fast_reply, container, true)
        replyEdit = view.findViewById(R.id.fast_reply_text)
        sendButton = view.findViewById(R.id.fast_reply_send)
        smartReplies = view.findViewById(R.id.fast_reply_smart)
        this.stateListener = stateListener
        this.mode = mode
        this.smartReplyEnabled = smartReplyEnabled
        presenter = presenterFactory()
        // With no saved draft, the field starts empty.
        replyEdit.setText(savedState.getString(KEY_REPLY).orEmpty())
        // With a floating reply button the toolbar stays; otherwise it makes room while typing.
        if (!floatingMenu) {
            // Gaining focus hides the toolbar (show=false), and losing it shows the toolbar again;
            // a new animator is made each time.
            replyEdit.setOnFocusChangeListener { _, hasFocus -> toolbarAnimatorFactory.createToolbarAnimator(!hasFocus).start() }
        }
        sendButton.setOnClickListener { sendReply(replyEdit.text.toString()) }
        // root is set last, so isInitialized becomes true only after every field above is bound.
        root = container
    }

    fun isInitialized() = root != null

    fun isActive() = isInitialized() && enabled

    fun setSmartReplyData(
        headerInfo: SmartReplyInterface.HeaderInfo,
        threadId: String?,
        delegate: SmartReplyActionDelegate,
        source: List<String>,
        settings: SmartReplyInterface.SmartReplySettings
    ) {
        this.headerInfo = headerInfo
        this.threadId = threadId
        // Old buttons are removed even when smart replies are off, so stale ones never stay.
        smartReplies.removeAllViews()
        if (!smartReplyEnabled) return
        // At most maxCount buttons, in source order: five replies with maxCount 3 give the first
        // three.
        source.take(settings.maxCount).forEach { reply ->
            smartReplies.addView(Button(smartReplies.context).apply {
                text = reply
                // A chosen reply goes to the delegate rather than straight to sendReply.
                setOnClickListener { delegate.onSmartReplyChosen(reply) }
            })
        }
    }

    /**
     * Same as setSmartReplyData; the whole row is rebuilt.
     */
    fun updateSmartReplyData(
        headerInfo: SmartReplyInterface.HeaderInfo,
        threadId: String?,
        delegate: SmartReplyActionDelegate,
        source: List<String>,
        settings: SmartReplyInterface.SmartReplySettings
    ) = setSmartReplyData(headerInfo, threadId, delegate, source, settings)

    /**
     * Queues a non-blank reply to the message and clears the field.
     */
    fun sendReply(reply: String) {
        // Without header info there is no one to reply to.
        val header = headerInfo ?: return
        if (!isActive() || reply.isBlank()) return
        // REPLY_ALL sends to the sender and then the recipients: sender a with recipients b and c
        // gives [a, b, c]. REPLY and NONE send to the sender only.
        val to = if (mode == FastReplyMode.REPLY_ALL) listOf(header.from) + header.recipients else listOf(header.from)
        presenter.sendReply(to, threadId, reply)
        replyEdit.text.clear()
        // The listener hears of the reply only after it has been queued and the field cleared.
        stateListener.onReplyQueued(reply)
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
        // The views are touched only once setup has bound them.
        if (isInitialized()) {
            replyEdit.isEnabled = enable
            sendButton.isEnabled = enable
        }
    }

    fun setMenuVisibility(visible: Boolean) {
        // Before setup or after destroy, root is null and nothing changes.
        root?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun saveState(outState: Bundle) {
        // Needs setup first, since replyEdit is lateinit; the same holds for the clearFocus calls
        // below.
        outState.putString(KEY_REPLY, replyEdit.text.toString())
    }

    fun onFastReplyStart() {
        root?.visibility = View.VISIBLE
    }

    fun onFastReplyPause() {
        replyEdit.clearFocus()
    }

    fun onFastReplyHidden() {
        replyEdit.clearFocus()
    }

    fun onStop() {
        replyEdit.clearFocus()
    }

    fun onFastReplyDestroy() {
        // Only the root is dropped; this makes isActive false, so sendReply stops.
        root = null
    }

    private companion object {
        const val KEY_REPLY = "fast_reply_text"
    }
}
