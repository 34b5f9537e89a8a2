/*
 * The fast reply controls a screen exposes: smart-reply updates, lifecycle hooks, sending,
 * enabling and menu visibility.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

interface FastReplyViewProxy {
    fun onSmartReplyUpdate()
    fun onFastReplyHidden()
    fun isFastReplyEnabled(): Boolean
    fun refreshSmartReply()
    fun onFastReplyStart()
    fun onFastReplyDestroy()
    fun onFastReplyPause()
    fun sendReply(reply: String)
    fun setEnabled(enable: Boolean)
    fun setMenuVisibility(visible: Boolean)
}
