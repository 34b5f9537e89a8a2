/*
 * Loads one message by id and optional thread, then reports a Success with its content, or a Fail
 * with the ids, to a ContentResultListener.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.data.entities.MailMessageContent

interface LoadMessageContentInteractor {
    fun loadContent(messageId: String, threadId: String?)

    sealed class ContentResult {
        class Success(val content: MailMessageContent, val threadId: String?) : ContentResult()
        class Fail(val messageId: String, val threadId: String?) : ContentResult()
    }

    fun interface ContentResultListener {
        fun onContentResult(result: ContentResult)
    }
}
