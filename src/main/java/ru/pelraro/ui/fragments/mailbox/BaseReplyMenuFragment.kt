package ru.pelraro.ui.fragments.mailbox

import androidx.fragment.app.Fragment
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter

/**
 * A fragment with a reply menu, shown as a floating action button or in the toolbar.
 */
abstract class BaseReplyMenuFragment : Fragment() {

    enum class Mode { FLOATING_ACTION_BUTTON, TOOLBAR }

    abstract fun getReplyMenuMode(): Mode

    /**
     * Kept as a lambda so requireContext() runs only when a presenter is made, once the fragment
     * is attached.
     */
    protected val presenterFactory: () -> FastReplyPresenter = { FastReplyPresenter(CommonDataManager.from(requireContext())) }
}
