/*
 * Keeps track of which identity a new mail is sent from: a matching alias, a boss email model from
 * FolderGrantsManager, or a plain login. Choosing a sender rewrites all three fields of a private
 * Sender record together, swaps the signature in the fragment's body text and reports the sender
 * type to analytics. The record is saved to and restored from a Bundle. restoreState also fills
 * currentSender, which setupToolbarAfterStateRestored then uses to select the spinner row, so
 * those two must be called in that order.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.data.entities.Alias
import ru.pelraro.glasha.utils.FolderGrantsManager
import ru.pelraro.utils.safeLet

class NewMailSenderDelegate(private val fragment: NewMailFragment, private val currentAccount: String?) {
    /**
     * Set only by restoreState; while it is null, setupToolbarAfterStateRestored returns false.
     */
    private var currentSender: String? = null

    private val sender: Sender = Sender()

    init {
        setLogin(currentAccount)
    }

    /**
     * Linear scan of the fragment's aliases; returns the first one whose address is exactly equal,
     * or null.
     */
    private fun findAlias(aliasEmail: String): Alias? {
        fragment.mAvailableAliases.forEach { alias ->
            if (alias.alias == aliasEmail) {
                return alias
            }
        }
        return null
    }

    @Keep
    private fun getContext() : Context?{
        return fragment.context
    }

    /**
     * The checks run in order, so an alias outranks a boss email, and a login equal to
     * currentAccount counts as current only when neither of those is set.
     */
    @Keep
    private fun getEmailTypeForAnalytics(): String = if (sender.alias != null) {
        "alias"
    } else if(sender.bossEmail != null){
        "bossEmail"
    } else if (sender.login == currentAccount) {
        "current"
    } else {
        "other"
    }

    private fun updateSenderLabel() {
        // With no tracked signature in the body there is nothing to replace, so the body is left
        // untouched.
        val initial = fragment.mCurrentSignature ?: return

        // Despite its name, this flag is true for a plain login, which gets a freshly created
        // signature; an alias or boss email sender gets an empty one.
        val hideSignature = sender.alias == null && sender.bossEmail == null
        val signature = if (hideSignature) {
            fragment.createSignature()
        } else {
            ""
        }

        val text = fragment.run {
            replaceSignature(getBodyText(), initial, signature)
        }
        // A null result drops the tracked signature, so later calls return early at the top of
        // this method.
        if (text == null) {
            fragment.mCurrentSignature = null
        } else {
            fragment.mCurrentSignature = signature
            fragment.mBodyEdit.setText(text)
        }
    }

    val senderAddress: String
        get() = sender.alias ?: sender.bossEmail ?: sender.login

    val senderLogin: String
        get() = sender.login

    fun hasAlias(): Boolean {
        return sender.alias != null
    }

    fun hasBossEmail(): Boolean {
        return sender.bossEmail != null
    }

    fun chooseSenderEmail(value: String) {
        val alias = findAlias(value)
        val model =  FolderGrantsManager.getBossEmailModel(value)
        // An alias match wins over a boss email model for the same value. Choosing one clears the
        // other; with neither, both fields are cleared, and the value becomes the login.
        if (alias != null) {
            sender.alias = alias.alias
            sender.bossEmail = null
            sender.login = alias.account
        } else if(model != null) {
            sender.alias = null
            sender.bossEmail = model.email
            sender.login = model.account
        } else {
            sender.alias = null
            sender.bossEmail = null
            sender.login = value
        }
        updateSenderLabel()
        // Runs after the fields are set, so the reported type describes the newly chosen sender.
        MailAppDependencies.analytics(getContext()).choseSenderEmailActionChose(getEmailTypeForAnalytics())
    }

    fun restoreState(arg: Bundle) {
        arg.run {
            // A missing login becomes an empty string, which matches the Sender default.
            sender.login = getString(EXTRA_LOGIN, "")
            sender.alias = getString(EXTRA_CURRENT_SENDER_DELEGATE_ALIAS)
            sender.bossEmail = getString(EXTRA_CURRENT_SENDER_DELEGATE_BOSS_EMAIL)
        }
        // Uses the same precedence as senderAddress, so the spinner is later positioned on the
        // restored address.
        currentSender = sender.alias ?: sender.bossEmail ?: sender.login
    }

    fun saveState(out: Bundle) {
        out.apply {
            putString(EXTRA_LOGIN, sender.login)
            putString(EXTRA_CURRENT_SENDER_DELEGATE_ALIAS, sender.alias)
            putString(EXTRA_CURRENT_SENDER_DELEGATE_BOSS_EMAIL, sender.bossEmail)
        }
    }

    fun setLogin(login: String?) {
        sender.login = login ?: ""
    }

    /**
     * Returns true only once the spinner row for the restored sender has been selected, and false
     * when the block does not run.
     */
    fun setupToolbarAfterStateRestored(): Boolean =
        currentSender.safeLet(fragment.mSenderSpinner) { login, spinner ->
            spinner.setSelection(fragment.mSenderAdapter.getLoginPosition(login))
            true
        } ?: false

    /**
     * login is never null; an unknown login is stored as an empty string.
     */
    private data class Sender(
        var alias: String? = null,
        var bossEmail: String? = null,
        var login: String  = ""
    )

    companion object {
        /**
         * Bundle keys shared by saveState and restoreState; renaming one breaks restoring state
         * that was saved under the old key.
         */
        private const val EXTRA_LOGIN = "extra_current_sender_delegate_login"
        private const val EXTRA_CURRENT_SENDER_DELEGATE_ALIAS = "extra_current_sender_delegate_alias"
        private const val EXTRA_CURRENT_SENDER_DELEGATE_BOSS_EMAIL = "extra_current_sender_delegate_boss_email"
    }
}
