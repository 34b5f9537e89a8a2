package ru.pelraro.ui.fragments.mailbox.fastreply

/**
 * NONE shows no fast reply; REPLY answers the sender, REPLY_ALL the sender and the recipients.
 */
enum class FastReplyMode { NONE, REPLY, REPLY_ALL }
