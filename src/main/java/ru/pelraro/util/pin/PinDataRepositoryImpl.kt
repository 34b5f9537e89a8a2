/*
 * Implements PinDataRepository by passing each call to one of two sources. Lockout time, failed
 * attempts, pin state and last attempt time go to the AccountManagerPinStorage taken once from
 * CommonDataManager. Pin length and the fingerprint flag come from static helpers of the settings
 * activities, which are given the stored context. The class keeps no values of its own, so every
 * read returns what the storage or settings hold at call time.
 */
package ru.pelraro.util.pin

import android.content.Context

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.pin.AccountManagerPinStorage
import ru.pelraro.pin.PinDataRepository
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity
import ru.pelraro.ui.settings.ProtectionSettingsActivity

class PinDataRepositoryImpl(applicationContext: Context) : PinDataRepository {

    /**
     * The storage reference is taken once, at construction, and this instance keeps using that
     * same object.
     */
    private val pinStorage: AccountManagerPinStorage = CommonDataManager.from(applicationContext).getPinStorage()
    private val context: Context = applicationContext

    /**
     * Pin length is read from the settings, not from the pin storage.
     */
    override fun getPinLength(): Int = BaseSettingsActivity.getPinLength(context)

    override fun getBlockedUntil(): Long {
        return pinStorage.getBlockedUntil()
    }

    override fun setBlockedUntil(value: Long) {
        pinStorage.setBlockedUntil(value)
    }

    override fun isFingerprintEnabled(): Boolean {
        return ProtectionSettingsActivity.isFingerprintEnabled(context)
    }

    override fun getPinState(): Int {
        return pinStorage.getPinState()
    }

    override fun setFailedAttempts(value: Int) {
        pinStorage.setFailedAttempts(value)
    }

    override fun getFailedAttempts(): Int {
        return pinStorage.getFailedAttempts()
    }

    override fun setPinState(state: Int) {
        pinStorage.setPinState(state)
    }

    override fun getLastAttemptTime(): Long {
        return pinStorage.getLastAttemptTime()
    }

    override fun setLastAttemptTime(value: Long) {
        pinStorage.setLastAttemptTime(value)
    }
}
