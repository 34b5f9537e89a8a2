package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager

/**
 * Loads messages for a screen, whose access holder stops the reports once it is released.
 */
class LoadMessageContentInteractorImpl(
    val dataManager: DataManager,
    val contentResultListener: LoadMessageContentInteractor.ContentResultListener,
    private val holder: AccessCallBackHolder
) : LoadMessageContentInteractor {

    override fun loadContent(messageId: String, threadId: String?) {
        // Each call starts a separate load tied to the holder; nothing here cancels a load that is
        // already running.
        LoadMessageContentAction(this, messageId, threadId).invoke(holder)
    }
}
