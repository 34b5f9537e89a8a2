package ru.pelraro.ui.fragments.settings

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager

/**
 * A settings screen; the settings live in the default preferences.
 */
abstract class BaseSettingsActivity : Activity() {

    companion object {
        const val KEY_PIN_LENGTH = "pin_length"

        @JvmStatic
        fun getPinLength(context: Context): Int =
            PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PIN_LENGTH, 4)
    }
}
