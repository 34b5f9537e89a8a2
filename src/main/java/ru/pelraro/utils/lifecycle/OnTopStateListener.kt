package ru.pelraro.utils.lifecycle

/**
 * An activity told whether any other screen of the app is still alive.
 */
interface OnTopStateListener {
    fun onTopStateEmpty()
    fun onTopStateNotEmpty()
}
