package ru.pelraro.data.entities

data class MailMessageContent(
    val id: String,
    val threadId: String?,
    val from: String,
    val to: String,
    val cc: String,
    val subject: String,
    val date: Long,
    val body: String,
    val isRead: Boolean,
    val smartReplies: List<String>
) {
    /**
     * Entries are trimmed and blanks dropped: " a@x, ,b@y " gives [a@x, b@y].
     */
    companion object {
        /**
         * The addresses of a stored comma-separated list, such as to or cc.
         */
        fun addresses(list: String): List<String> = list.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
