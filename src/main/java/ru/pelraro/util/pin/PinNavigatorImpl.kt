/*
 * Performs the screen changes of the pin flow. resetPin logs out all accounts, clears the pin
 * storage and disables the pin check through the located PinValidationService. It then restarts
 * the app at the splash screen in a fresh task. closeApp replaces the task with ClearTaskActivity.
 * resetPin and closeApp both finish the calling activity after starting the next one, while
 * openPinValidation brings the pin screen to the front.
 */
package ru.pelraro.util.pin

import android.app.Activity
import android.content.Intent

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.pin.PinNavigator
import ru.pelraro.pin.PinValidateActivity
import ru.pelraro.pin.PinValidationService
import ru.pelraro.ui.ClearTaskActivity
import ru.pelraro.utils.Locator

object PinNavigatorImpl : PinNavigator {

    override fun resetPin(activity: Activity) {
        val appContext = activity.applicationContext
        val dataManager = CommonDataManager.from(appContext)
        dataManager.logoutAllAccounts()
        dataManager.getPinStorage().clear()
        // With PinValidationServiceImpl this marks the pin as validated and stops its timers, so
        // the splash screen is not redirected to pin entry.
        Locator.from(activity).locate(PinValidationService::class.java).disablePin()
        // CLEAR_TASK takes effect only together with NEW_TASK. Together they drop the whole back
        // stack, so Back cannot return to screens from before the logout.
        with(SplashScreenActivity.createStartIntent(activity)) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(this)
        }
        activity.finish()
    }

    override fun closeApp(activity: Activity) {
        Intent(activity, ClearTaskActivity::class.java).run {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(this)
        }
        activity.finish()
    }

    /**
     * SINGLE_TOP plus REORDER_TO_FRONT reuse an existing PinValidateActivity instead of stacking a
     * new one each time a locked activity starts.
     */
    fun openPinValidation(activity: Activity) {
        activity.startActivity(
                Intent(activity, PinValidateActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }
}
