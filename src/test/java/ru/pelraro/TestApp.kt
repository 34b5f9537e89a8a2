package ru.pelraro

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.mailapp.MailApplication

/**
 * What the tests do as the user or the mail service would: sign in, sync a message, read the log.
 */
object TestApp {
    const val LOGIN = "me@example.com"

    val app: MailApplication get() = RuntimeEnvironment.getApplication() as MailApplication

    fun signIn(aliases: List<String> = emptyList(), bossEmails: List<String> = emptyList()) =
        app.dataManager.addAccount(LOGIN, MailboxProfile.TransportType.IMAP, aliases, bossEmails)

    /**
     * A message as the mail service's sync writes it.
     */
    fun syncMail(id: String, subject: String, threadId: String? = "t-$id", smartReplies: String = "", cc: String = "") {
        db { insert("mails", null, ContentValues().apply {
            put("id", id); put("account", LOGIN); put("thread_id", threadId); put("from_addr", "boss@example.com")
            put("to_addr", LOGIN); put("cc_addr", cc); put("subject", subject); put("date", 1_700_000_000_000L)
            put("body", "Body of $subject"); put("smart_replies", smartReplies)
        }) }
    }

    fun <T> db(block: SQLiteDatabase.() -> T): T =
        SQLiteDatabase.openDatabase(app.getDatabasePath("mail.db").path, null, SQLiteDatabase.OPEN_READWRITE).use(block)

    fun outbox(): List<String> = db {
        rawQuery("SELECT from_addr, to_addr, body FROM outbox ORDER BY id", null).use { c ->
            List(c.count) { c.moveToNext(); "${c.getString(0)} > ${c.getString(1)}: ${c.getString(2)}" }
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * The analytics events logged so far, waiting up to five seconds for one that matches.
     */
    fun awaitEvents(until: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
            if (until(events) || System.currentTimeMillis() > end) return events
            Thread.sleep(20)
        }
    }
}
