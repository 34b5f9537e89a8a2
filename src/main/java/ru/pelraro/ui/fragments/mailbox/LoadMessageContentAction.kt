/*
 * Callable action that loads one message's content through the interactor's DataManager. It
 * reports either Success with the content or Fail with the message id, and both results carry
 * threadId, to the interactor's contentResultListener.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.data.cmd.database.SelectMailContent
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager

internal class LoadMessageContentAction(
    private val interactor: LoadMessageContentInteractorImpl,
    private val messageId: String,
    private val threadId: String?
) : (AccessCallBackHolder) -> Unit {

    override fun invoke(holder: AccessCallBackHolder) {
        // The loader hands back a call that may be null. In that case no listener is attached and
        // no result is reported.
        interactor.dataManager.loadMailMessageContent(holder, messageId, { call ->
            call?.call(object : DataManager.GetMailMessageContentListener {
                override fun onContentLoaded(content: MailMessageContent) {
                    interactor.contentResultListener.onContentResult(LoadMessageContentInteractor.ContentResult.Success(content, threadId))
                }

                override fun onError() {
                    interactor.contentResultListener.onContentResult(LoadMessageContentInteractor.ContentResult.Fail(messageId, threadId))
                }
            })
        }, RequestInitiator.STANDARD, SelectMailContent.ContentType.EMPTY)
    }
}
