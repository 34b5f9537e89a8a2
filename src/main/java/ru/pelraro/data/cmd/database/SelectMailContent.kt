/*
 * Reads one message by id from the mails table into a MailMessageContent; the row mapping in read
 * works for any cursor over that table.
 */
package ru.pelraro.data.cmd.database

import android.database.sqlite.SQLiteDatabase
import ru.pelraro.data.entities.MailMessageContent

/**
 * Reads one message's content from the mails table.
 */
class SelectMailContent(private val db: SQLiteDatabase, private val messageId: String, private val contentType: ContentType) {

    /**
     * EMPTY reads the stored content alone, with nothing fetched for it.
     */
    enum class ContentType { EMPTY }

    /**
     * Only the first matching row is read, and no match gives null; use closes the cursor even
     * when reading throws.
     */
    fun execute(): MailMessageContent? =
        db.rawQuery("SELECT * FROM mails WHERE id = ?", arrayOf(messageId)).use { cursor ->
            if (cursor.moveToFirst()) read(cursor) else null
        }

    companion object {
        fun read(cursor: android.database.Cursor) = with(cursor) {
            // A column missing from the cursor makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            fun text(column: String) = getString(getColumnIndexOrThrow(column))
            // smart_replies is stored newline-separated with empty lines dropped; for example,
            // "Yes\n\nNo" gives [Yes, No], and is_read counts any nonzero value as read.
            MailMessageContent(
                id = text("id"),
                threadId = text("thread_id"),
                from = text("from_addr"),
                to = text("to_addr"),
                cc = text("cc_addr"),
                subject = text("subject"),
                date = getLong(getColumnIndexOrThrow("date")),
                body = text("body"),
                isRead = getInt(getColumnIndexOrThrow("is_read")) != 0,
                smartReplies = text("smart_replies").split('\n').filter { it.isNotEmpty() }
            )
        }
    }
}
