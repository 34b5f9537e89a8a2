package ru.pelraro.logic.content.impl

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import ru.pelraro.data.cmd.database.SelectMailContent
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.Alias
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.glasha.utils.FolderGrantsManager
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.mailapp.MailApplication
import ru.pelraro.pin.AccountManagerPinStorage

/**
 * The app's data: accounts, their aliases and boss emails, the messages and the outbox, kept in
 * the app's SQLite database.
 */
class CommonDataManager(private val context: Context) : DataManager {

    /**
     * Opened writable at construction, so creating the manager opens or creates mail.db on the
     * calling thread.
     */
    private val db: SQLiteDatabase = Database(context).writableDatabase
    private val pinStorage = AccountManagerPinStorage(context)
    /**
     * The current login lives in preferences outside the database, so transactions don't cover it.
     */
    private val prefs = context.getSharedPreferences("accounts", Context.MODE_PRIVATE)

    fun getPinStorage(): AccountManagerPinStorage = pinStorage

    fun getCurrentLogin(): String? = prefs.getString(KEY_CURRENT_LOGIN, null)

    fun setCurrentLogin(login: String) {
        prefs.edit().putString(KEY_CURRENT_LOGIN, login).apply()
    }

    /**
     * rowid gives insertion order; re-adding an account moves it to the end, because replace
     * deletes the old row and inserts a new one.
     */
    fun getLogins(): List<String> = strings("SELECT login FROM accounts ORDER BY rowid")

    /**
     * The count is read first, then moveToNext runs once per element, which keeps the index in
     * step with the rows.
     */
    fun getAliases(): List<Alias> = db.rawQuery("SELECT alias, account FROM aliases ORDER BY rowid", null).use { c ->
        List(c.count) { c.moveToNext(); Alias(c.getString(0), c.getString(1)) }
    }

    fun getBossEmails(): List<FolderGrantsManager.BossEmailModel> =
        db.rawQuery("SELECT email, account FROM boss_emails ORDER BY rowid", null).use { c ->
            List(c.count) { c.moveToNext(); FolderGrantsManager.BossEmailModel(c.getString(0), c.getString(1)) }
        }

    /**
     * Adds a signed-in account with its aliases and boss emails, and makes it the current one.
     */
    fun addAccount(login: String, transportType: MailboxProfile.TransportType, aliases: List<String>, bossEmails: List<String>) {
        // All three tables change in one transaction, so either every row lands or none does.
        db.transaction {
            // login is the key, so re-adding an account replaces its transport type instead of
            // duplicating the account.
            insertWithOnConflict("accounts", null, values("login" to login, "transport_type" to transportType.name), SQLiteDatabase.CONFLICT_REPLACE)
            // alias is the key, so an alias another account already holds moves to this one.
            aliases.forEach { insertWithOnConflict("aliases", null, values("alias" to it, "account" to login), SQLiteDatabase.CONFLICT_REPLACE) }
            bossEmails.forEach { insertWithOnConflict("boss_emails", null, values("email" to it, "account" to login), SQLiteDatabase.CONFLICT_REPLACE) }
        }
        // Runs only after the commit; if an insert throws, the current login is unchanged.
        setCurrentLogin(login)
    }

    /**
     * Removes every account with its messages and outbox.
     */
    fun logoutAllAccounts() {
        // Deletes rows, not tables, so the schema stays for the next sign-in.
        db.transaction {
            TABLES.forEach { delete(it, null, null) }
        }
        // Clearing prefs also drops the current login, so getCurrentLogin returns null afterwards.
        prefs.edit().clear().apply()
    }

    /**
     * The current account's messages, newest first; unreadOnly narrows them to the unread ones.
     */
    fun getMails(unreadOnly: Boolean): List<MailMessageContent> =
        db.rawQuery(
            "SELECT * FROM mails WHERE account = ?" + (if (unreadOnly) " AND is_read = 0" else "") + " ORDER BY date DESC",
            arrayOf(getCurrentLogin().orEmpty())
        ).use { c -> List(c.count) { c.moveToNext(); SelectMailContent.read(c) } }

    fun setMailRead(messageId: String, read: Boolean) {
        // Written as "1" or "0" strings; the INTEGER affinity of is_read stores them as numbers,
        // so is_read = 0 still matches.
        db.update("mails", values("is_read" to if (read) "1" else "0"), "id = ?", arrayOf(messageId))
    }

    /**
     * Queues a message for the mail service to send.
     */
    fun queueOutgoing(from: String, to: String, threadId: String?, body: String) {
        // Takes the account that is current at queue time. A null threadId is stored as NULL,
        // which the column allows.
        db.insert("outbox", null, values("account" to getCurrentLogin().orEmpty(), "from_addr" to from, "to_addr" to to, "thread_id" to threadId, "body" to body))
    }

    override fun loadMailMessageContent(
        holder: AccessCallBackHolder,
        messageId: String,
        callback: (DataManager.Call<DataManager.GetMailMessageContentListener>?) -> Unit,
        initiator: RequestInitiator,
        contentType: SelectMailContent.ContentType
    ) {
        // The read runs on the caller's thread before the holder is checked, so it happens even
        // for a released holder.
        val content = SelectMailContent(db, messageId, contentType).execute()
        // A released holder gets a null Call. Otherwise a missing message surfaces as onError only
        // when the Call is invoked.
        callback(if (!holder.isAccessible) null else DataManager.Call { listener ->
            if (content != null) listener.onContentLoaded(content) else listener.onError()
        })
    }

    override fun getMailboxContext(): DataManager.MailboxContext {
        // With no current login, or no row for it, the transport falls back to HTTP; valueOf
        // throws on an unknown stored name.
        val login = getCurrentLogin().orEmpty()
        val transport = strings("SELECT transport_type FROM accounts WHERE login = ?", login).firstOrNull()
        return DataManager.MailboxContext(MailboxProfile(login, MailboxProfile.TransportType.valueOf(transport ?: "HTTP")))
    }

    /**
     * Args are bound positionally; calls without args run unparameterised queries.
     */
    private fun strings(sql: String, vararg args: String): List<String> = db.rawQuery(sql, args).use { c ->
        List(c.count) { c.moveToNext(); c.getString(0) }
    }

    /**
     * A null value stores SQL NULL.
     */
    private fun values(vararg pairs: Pair<String, String?>) = ContentValues().apply { pairs.forEach { put(it.first, it.second) } }

    /**
     * Commits only if block returns; if it throws, endTransaction rolls back and the exception
     * propagates.
     */
    private inline fun SQLiteDatabase.transaction(block: SQLiteDatabase.() -> Unit) {
        beginTransaction()
        try {
            block()
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    /**
     * onUpgrade is empty, so raising the version leaves existing tables as they are.
     */
    private class Database(context: Context) : SQLiteOpenHelper(context, "mail.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The statements run in list order on first creation only.
            SCHEMA.forEach(db::execSQL)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private const val KEY_CURRENT_LOGIN = "current_login"
        /**
         * logoutAllAccounts clears exactly these tables, so a new table is cleared only if listed
         * here.
         */
        private val TABLES = listOf("accounts", "aliases", "boss_emails", "mails", "outbox")
        /**
         * thread_id is the only nullable column read into MailMessageContent, matching its String?
         * type.
         */
        private val SCHEMA = listOf(
            "CREATE TABLE accounts (login TEXT PRIMARY KEY, transport_type TEXT NOT NULL)",
            "CREATE TABLE aliases (alias TEXT PRIMARY KEY, account TEXT NOT NULL)",
            "CREATE TABLE boss_emails (email TEXT PRIMARY KEY, account TEXT NOT NULL)",
            "CREATE TABLE mails (id TEXT PRIMARY KEY, account TEXT NOT NULL, thread_id TEXT, from_addr TEXT NOT NULL, " +
                "to_addr TEXT NOT NULL, cc_addr TEXT NOT NULL DEFAULT '', subject TEXT NOT NULL, date INTEGER NOT NULL, " +
                "body TEXT NOT NULL, is_read INTEGER NOT NULL DEFAULT 0, smart_replies TEXT NOT NULL DEFAULT '')",
            "CREATE TABLE outbox (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, from_addr TEXT NOT NULL, " +
                "to_addr TEXT NOT NULL, thread_id TEXT, body TEXT NOT NULL)"
        )

        /**
         * Throws on a null context, or when the application context is not a MailApplication.
         */
        @JvmStatic
        fun from(context: Context?): CommonDataManager = (context!!.applicationContext as MailApplication).dataManager
    }
}
