/*
 * Stored pin settings and lockout state: pin length, fingerprint flag, pin state, failed attempts,
 * and last-attempt and block-end times.
 */
package ru.pelraro.pin

interface PinDataRepository {
    fun getPinLength(): Int
    fun getBlockedUntil(): Long
    fun setBlockedUntil(value: Long)
    fun isFingerprintEnabled(): Boolean
    fun getPinState(): Int
    fun setPinState(state: Int)
    fun getFailedAttempts(): Int
    fun setFailedAttempts(value: Int)
    fun getLastAttemptTime(): Long
    fun setLastAttemptTime(value: Long)
}
