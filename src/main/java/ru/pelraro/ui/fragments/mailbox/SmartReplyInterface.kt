package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode

/**
 * What the screen tells the fast reply about the shown message and its smart replies.
 */
interface SmartReplyInterface {
    fun getFastReplyMode(): FastReplyMode
    fun isSmartReplyEnabled(): Boolean
    fun getHeaderInfo(): HeaderInfo?
    fun isThreadsEnabled(): Boolean

    /**
     * The smart replies offered for the shown message.
     */
    fun getSmartReplySource(): List<String>
    fun getSmartReplySettings(): SmartReplySettings

    /**
     * REPLY_ALL sends to from, followed by recipients; REPLY sends to from alone.
     */
    class HeaderInfo(val messageId: String, val threadId: String?, val from: String, val recipients: List<String>)

    /**
     * maxCount is passed to take(), so zero shows no smart replies and a negative value throws.
     */
    class SmartReplySettings(val maxCount: Int)
}
