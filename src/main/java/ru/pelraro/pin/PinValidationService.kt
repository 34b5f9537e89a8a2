/*
 * Pin session hooks; PinValidateActivity calls onPinValidated after a correct code.
 */
package ru.pelraro.pin

import android.app.Activity

interface PinValidationService {
    fun onPinValidated()
    fun onAppBackground()
    fun isPinValidated(): Boolean
    fun disablePin()
    fun onActivityStarted(activity: Activity)
    fun checkPinExpiration(activity: Activity)
}
