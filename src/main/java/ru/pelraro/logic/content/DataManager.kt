/*
 * Declares the content loading the screens use: a load hands back a Call, and the screen invokes
 * that Call with a listener to receive the content or an error.
 */
package ru.pelraro.logic.content

import ru.pelraro.data.cmd.database.SelectMailContent
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailboxProfile

interface DataManager {

    /**
     * Loads a message's content; callback gets a call that reports it, or null once the holder is
     * released.
     */
    fun loadMailMessageContent(
        holder: AccessCallBackHolder,
        messageId: String,
        callback: (Call<GetMailMessageContentListener>?) -> Unit,
        initiator: RequestInitiator,
        contentType: SelectMailContent.ContentType
    )

    fun getMailboxContext(): MailboxContext

    interface GetMailMessageContentListener {
        fun onContentLoaded(content: MailMessageContent)
        fun onError()
    }

    /**
     * A fun interface, so a lambda can stand for a call.
     */
    fun interface Call<L> {
        fun call(listener: L)
    }

    /**
     * Exposes the profile of the current mailbox.
     */
    class MailboxContext(private val profile: MailboxProfile) {
        fun getProfile(): MailboxProfile = profile
    }
}
