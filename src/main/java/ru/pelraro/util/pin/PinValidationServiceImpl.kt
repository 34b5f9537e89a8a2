/*
 * Tracks whether the app is unlocked by pin and sends activities to pin entry while it is not. The
 * pinDisabled flag means "validated". onPinValidated sets it and starts a timer that stamps the
 * last-entered time every 30 seconds. onAppBackground stamps it once more and schedules the flag's
 * reset after the chosen timeout. checkPinExpiration compares the stamp against the timeout to
 * unlock or lock, and onActivityStarted opens pin entry for non-exempt activities while locked.
 * Every flag change refreshes the notification.
 */
package ru.pelraro.util.pin

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager

import com.my.mail.R

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.reflect.KClass

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.pin.PinValidateActivity
import ru.pelraro.pin.PinValidationService
import ru.pelraro.ui.ClearTaskActivity
import ru.pelraro.ui.writemail.MailToMySelfActivity
import ru.pelraro.util.push.NotificationHandler
import ru.pelraro.util.push.router.RedirectActivity
import ru.pelraro.utils.TimeUtils

class PinValidationServiceImpl(val context: Context) : PinValidationService {

    /**
     * Volatile because timer threads write the flag while activity callbacks read it.
     */
    @Volatile
    private var pinDisabled = false

    private var time = TimeUtils.Time()
    private var lockTimer: Timer? = null
    private var disableTimer: Timer? = null

    /**
     * Both timers are cancelled and nulled before a new one starts, so at most one of each runs at
     * a time.
     */
    private fun cancelTimers() {
        lockTimer?.let {
            it.cancel()
            lockTimer = null
        }
        disableTimer?.let {
            it.cancel()
            disableTimer = null
        }
    }

    private fun lockActivity(activity: Activity) {
        if (!exemptActivities.contains(activity::class) && !pinDisabled) {
            PinNavigatorImpl.openPinValidation(activity)
        }
    }

    // Stores the current time as the last pin entry every 30 seconds
    private fun startPeriodicCheck() {
        cancelTimers()
        // A delay of 0 writes the first stamp at once, not after 30 seconds.
        lockTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    saveLastEnteredTime(context, time.getCurrentTimeMillis())
                }
            }, 0, 30000)
        }
    }

    override fun onPinValidated() {
        pinDisabled = true
        refreshNotification()
        startPeriodicCheck()
    }

    override fun onAppBackground() {
        // Stopping the stamping timer first makes the stamp written below the last one before the
        // re-lock.
        cancelTimers()
        if (isPinValidated()) {
            saveLastEnteredTime(context, time.getCurrentTimeMillis())
            disableTimer = Timer()
            // If no timeout is stored, the method returns here, the pin stays validated and
            // disableTimer is never scheduled.
            loadTimeout(context)?.also { pinExpiredTimeout ->
                if (pinExpiredTimeout === PinExpiredTimeout.IMMEDIATELY) {
                    pinDisabled = false
                    refreshNotification()
                } else {
                    // For example, with MIN5 the flag resets 300000 ms after the app goes to the
                    // background.
                    disableTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            pinDisabled = false
                            refreshNotification()
                        }
                    }, pinExpiredTimeout.timeout)
                }
            } ?: return
        }
    }

    override fun isPinValidated(): Boolean {
        return pinDisabled
    }

    override fun disablePin() {
        pinDisabled = true
        refreshNotification()
        cancelTimers()
    }

    override fun onActivityStarted(activity: Activity) {
        lockActivity(activity)
    }

    override fun checkPinExpiration(activity: Activity) {
        loadTimeout(context)?.also { pinExpiredTimeout ->
            val lastEnteredTime = getLastEnteredTime(context)
            val currentTime = time.getCurrentTimeMillis()
            // Within the timeout since the last pin entry the app stays unlocked, otherwise the pin is requested
            if (pinExpiredTimeout !== PinExpiredTimeout.IMMEDIATELY && currentTime >= lastEnteredTime
                    && currentTime <= pinExpiredTimeout.timeout + lastEnteredTime) {
                // Example: last stamp 1000000 with MIN1 (60000). At 1050000, onPinValidated runs
                // again and restarts the stamping. At exactly 1060000 the outer test passes but
                // this one fails, so the flag keeps its current value. A clock earlier than the
                // stamp falls to the lock branch.
                if (currentTime < pinExpiredTimeout.timeout + lastEnteredTime) {
                    onPinValidated()
                }
            } else {
                // The flag is cleared first, otherwise lockActivity would skip the redirect.
                pinDisabled = false
                lockActivity(activity)
            }
        } ?: return
    }

    private fun refreshNotification() {
        NotificationHandler.from(context).refreshNotification()
    }

    /**
     * timeout is in milliseconds, and mStringId is the label shown for the choice.
     */
    enum class PinExpiredTimeout(private val mStringId: Int, val timeout: Long) {
        IMMEDIATELY(R.string.lock_immediately, 0L),
        MIN1(R.string.lock_1min, 60000L),
        MIN5(R.string.lock_5min, 300000L),
        MIN15(R.string.lock_15min, 900000L),
        MIN30(R.string.lock_30min, 1800000L);

        /**
         * Lowercases the label in the default locale and inserts it into the summary template.
         */
        fun getSummary(context: Context): String {
            var text = context.getString(mStringId)
            text = text.toLowerCase(Locale.getDefault())
            return context.getString(R.string.pin_lock_timeout_summary, text)
        }
    }

    companion object {
        /**
         * Activities in this set are never redirected to pin entry, which includes the pin screen
         * itself, so locking cannot loop on it.
         */
        private val exemptActivities: Set<KClass<out Activity>> = setOf(
                PinValidateActivity::class,
                ClearTaskActivity::class,
                SplashScreenActivity::class,
                RedirectActivity::class,
                MailToMySelfActivity::class
        )

        @JvmStatic
        fun loadTimeout(context: Context?, defaultValue: PinExpiredTimeout? = null): PinExpiredTimeout? {
            // The stored value is matched by enum constant name, and valueOf throws
            // IllegalArgumentException for an unknown name. Only when nothing is stored does
            // defaultValue come back.
            CommonDataManager.from(context).getPinStorage().getLockTimeout()?.also {
                return PinExpiredTimeout.valueOf(it)
            } ?: return defaultValue
        }

        @JvmStatic
        fun saveLastEnteredTime(context: Context?, time: Long) {
            with(PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                putLong("app_protection_pin_last_entered_time", time)
                apply()
            }
        }

        /**
         * Returns -99 when nothing is saved, so checkPinExpiration treats the pin as long expired
         * and locks.
         */
        fun getLastEnteredTime(context: Context?) = PreferenceManager.getDefaultSharedPreferences(context).getLong("app_protection_pin_last_entered_time", -99L)
    }
}
