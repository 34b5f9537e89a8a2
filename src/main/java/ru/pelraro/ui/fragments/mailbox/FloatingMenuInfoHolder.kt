package ru.pelraro.ui.fragments.mailbox

/**
 * Exposes an integer that identifies the type of floating menu.
 */
interface FloatingMenuInfoHolder {
    val floatingMenuType: Int
}
