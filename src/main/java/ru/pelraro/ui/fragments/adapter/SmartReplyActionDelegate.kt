package ru.pelraro.ui.fragments.adapter

import ru.pelraro.ui.fragments.mailbox.SmartReplyInterface
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy

/**
 * Sends a chosen smart reply to the message through the fragment.
 */
class SmartReplyActionDelegate(private val proxy: FastReplyViewProxy, val headerInfo: SmartReplyInterface.HeaderInfo) {
    /**
     * Only the reply text is passed to the proxy; headerInfo is not used here.
     */
    fun onSmartReplyChosen(reply: String) {
        proxy.sendReply(reply)
    }
}
