/*
 * Embeds a fast-reply panel in a reply-menu fragment and forwards lifecycle and proxy calls to one
 * FastReplyViewImpl. The panel is set up from onViewCreated, and only when the hosting activity,
 * read as a SmartReplyInterface, reports a mode other than NONE. Setup then binds smart-reply data
 * taken from the activity's header info. Most forwarded calls go through enabledFastReplyView, so
 * they do nothing before setup. onFastReplyDestroy, isFastReplyEnabled, sendReply and setEnabled
 * reach the view directly. Subclasses supply the state listener, and the activity must also be a
 * ToolbarAnimatorFactory.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.adapter.SmartReplyActionDelegate
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewImpl
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy
import ru.pelraro.utils.CastUtils

abstract class FastReplyMenuFragment : BaseReplyMenuFragment(), FastReplyViewProxy {

    private val fastReplyView = FastReplyViewImpl()

    // The fast reply view, or null while it has not been set up
    private val enabledFastReplyView: FastReplyViewImpl? get() = fastReplyView.takeIf { it.isInitialized() }
    /**
     * Read anew on each access, so it always reflects the fragment's current activity.
     */
    private val smartReplyInterface: SmartReplyInterface
        get() = CastUtils.checkedCastTo<Activity, SmartReplyInterface>(activity, SmartReplyInterface::class.java)

    private fun setupFastReply(root: View, savedInstanceState: Bundle) {
        val fastReplyMode = smartReplyInterface.getFastReplyMode()
        // With NONE the panel is never set up, so every call guarded by enabledFastReplyView stays
        // a no-op.
        if (fastReplyMode != FastReplyMode.NONE) {
            val container = root.findViewById<ViewGroup>(R.id.fast_reply)
            fastReplyView.setup(
                savedInstanceState,
                container,
                requireContext(),
                activity as ToolbarAnimatorFactory,
                createStateListener(),
                fastReplyMode,
                getReplyMenuMode() == Mode.FLOATING_ACTION_BUTTON,
                smartReplyInterface.isSmartReplyEnabled(),
                presenterFactory
            )
            // Must follow setup, because the binding goes through enabledFastReplyView and is
            // skipped until the view is initialized.
            bindSmartReplyActions()
        }
    }

    /**
     * Gives the panel its first smart-reply data. It does nothing if the panel is not set up or
     * the activity has no header info. The thread id is passed only when threads are enabled and
     * is null otherwise.
     */
    private fun bindSmartReplyActions() {
        enabledFastReplyView?.apply {
            smartReplyInterface.getHeaderInfo()?.let { headerInfo ->

                setSmartReplyData(
                    headerInfo,
                    if (!smartReplyInterface.isThreadsEnabled()) null else headerInfo.threadId,
                    SmartReplyActionDelegate(this@FastReplyMenuFragment, headerInfo),
                    smartReplyInterface.getSmartReplySource(),
                    smartReplyInterface.getSmartReplySettings()
                )
            }
        }
    }

    /**
     * Takes the same inputs as bindSmartReplyActions but calls updateSmartReplyData. It is reached
     * through refreshSmartReply and onSmartReplyUpdate for panels that were already bound.
     */
    private fun bindSmartReplyMenu() {
        enabledFastReplyView?.apply {
            smartReplyInterface.getHeaderInfo()?.let { headerInfo ->

                updateSmartReplyData(
                    headerInfo,
                    if (!smartReplyInterface.isThreadsEnabled()) null else headerInfo.threadId,
                    SmartReplyActionDelegate(this@FastReplyMenuFragment, headerInfo),
                    smartReplyInterface.getSmartReplySource(),
                    smartReplyInterface.getSmartReplySettings()
                )
            }
        }
    }

    override fun onSmartReplyUpdate() {
        refreshSmartReply()
    }

    override fun onFastReplyHidden() {
        enabledFastReplyView?.onFastReplyHidden()
    }

    override fun isFastReplyEnabled(): Boolean = fastReplyView.isActive()

    override fun refreshSmartReply() {
        bindSmartReplyMenu()
    }

    protected abstract fun createStateListener(): FastReplyViewImpl.FastReplyStateListener

    override fun onFastReplyStart() {
        enabledFastReplyView?.onFastReplyStart()
    }

    override fun onFastReplyDestroy() {
        fastReplyView.onFastReplyDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The base state is saved first, then the panel adds its own state only if it was set up.
        super.onSaveInstanceState(outState)
        enabledFastReplyView?.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
        enabledFastReplyView?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A first creation has no saved state, so an empty bundle keeps setup's parameter
        // non-null.
        setupFastReply(view, savedInstanceState ?: Bundle.EMPTY)
    }

    override fun onFastReplyPause() {
        enabledFastReplyView?.onFastReplyPause()
    }

    override fun sendReply(reply: String) {
        fastReplyView.sendReply(reply)
    }

    override fun setEnabled(enable: Boolean) {
        fastReplyView.setEnabled(enable)
    }

    override fun setMenuVisibility(visible: Boolean) {
        enabledFastReplyView?.setMenuVisibility(visible)
    }
}
