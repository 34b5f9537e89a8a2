package ru.pelraro.ui.fragments.mailbox.fastreply

import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * Queues a fast reply in the outbox, from the current account.
 */
class FastReplyPresenter(private val dataManager: CommonDataManager) {
    fun sendReply(to: List<String>, threadId: String?, reply: String) {
        // Recipients are joined into one string; for example, two recipients become "first,
        // second".
        dataManager.queueOutgoing(dataManager.getCurrentLogin().orEmpty(), to.joinToString(", "), threadId, reply)
    }
}
