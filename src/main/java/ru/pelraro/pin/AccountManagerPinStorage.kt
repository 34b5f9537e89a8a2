/*
 * Keeps the pin lock's state in a private shared-preferences file: the block time, failed
 * attempts, pin state, last attempt time, timeout name and the pin itself. Each setter writes with
 * apply, so a read right after it sees the new value in memory while the disk write finishes in
 * the background.
 */
package ru.pelraro.pin

import android.content.Context

/**
 * The pin's stored state.
 */
class AccountManagerPinStorage(context: Context) {
    private val prefs = context.getSharedPreferences("pin_storage", Context.MODE_PRIVATE)

    /**
     * Returns 0 while no block time has ever been stored.
     */
    fun getBlockedUntil(): Long = prefs.getLong(KEY_BLOCKED_UNTIL, 0L)
    fun setBlockedUntil(value: Long) = prefs.edit().putLong(KEY_BLOCKED_UNTIL, value).apply()

    /**
     * Returns 0 until the first failed attempt is stored.
     */
    fun getFailedAttempts(): Int = prefs.getInt(KEY_FAILED_ATTEMPTS, 0)
    fun setFailedAttempts(value: Int) = prefs.edit().putInt(KEY_FAILED_ATTEMPTS, value).apply()

    /**
     * Returns 0 while no pin state has been stored.
     */
    fun getPinState(): Int = prefs.getInt(KEY_PIN_STATE, 0)
    fun setPinState(value: Int) = prefs.edit().putInt(KEY_PIN_STATE, value).apply()

    fun getLastAttemptTime(): Long = prefs.getLong(KEY_LAST_ATTEMPT_TIME, 0L)
    fun setLastAttemptTime(value: Long) = prefs.edit().putLong(KEY_LAST_ATTEMPT_TIME, value).apply()

    /**
     * The name of a PinExpiredTimeout, or null when none was chosen.
     */
    fun getLockTimeout(): String? = prefs.getString(KEY_LOCK_TIMEOUT, null)
    fun setLockTimeout(value: String) = prefs.edit().putString(KEY_LOCK_TIMEOUT, value).apply()

    /**
     * Null while no pin is set.
     */
    fun getPinCode(): String? = prefs.getString(KEY_PIN_CODE, null)
    fun setPinCode(value: String) = prefs.edit().putString(KEY_PIN_CODE, value).apply()

    /**
     * Removes every key, so getPinCode returns null afterwards and the app treats the pin as not
     * set.
     */
    fun clear() = prefs.edit().clear().apply()

    private companion object {
        const val KEY_BLOCKED_UNTIL = "blocked_until"
        const val KEY_FAILED_ATTEMPTS = "failed_attempts"
        const val KEY_PIN_STATE = "pin_state"
        const val KEY_LAST_ATTEMPT_TIME = "last_attempt_time"
        const val KEY_LOCK_TIMEOUT = "lock_timeout"
        const val KEY_PIN_CODE = "pin_code"
    }
}
