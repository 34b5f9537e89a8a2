/*
 * Ways out of the pin screen: resetting the pin, or closing the app.
 */
package ru.pelraro.pin

import android.app.Activity

interface PinNavigator {
    fun resetPin(activity: Activity)
    fun closeApp(activity: Activity)
}
