package ru.pelraro.ui.settings

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import androidx.preference.PreferenceManager
import com.my.mail.R
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.pin.PinValidationService
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity
import ru.pelraro.util.pin.PinValidationServiceImpl.PinExpiredTimeout
import ru.pelraro.utils.Locator

/**
 * Sets the pin code, the lock timeout and the fingerprint switch.
 */
class ProtectionSettingsActivity : BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protection_settings)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val timeouts = PinExpiredTimeout.values()
        val timeout = findViewById<Spinner>(R.id.pin_timeout)
        timeout.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, timeouts.map { it.getSummary(this) })
        val fingerprint = findViewById<CompoundButton>(R.id.pin_fingerprint)
        fingerprint.isChecked = isFingerprintEnabled(this)
        findViewById<android.view.View>(R.id.pin_save).setOnClickListener {
            val code = findViewById<EditText>(R.id.pin_new_code).text.toString()
            if (code.isEmpty()) return@setOnClickListener
            CommonDataManager.from(this).getPinStorage().run {
                setPinCode(code)
                setLockTimeout(timeouts[timeout.selectedItemPosition].name)
            }
            prefs.edit()
                .putInt(KEY_PIN_LENGTH, code.length)
                .putBoolean(KEY_FINGERPRINT, fingerprint.isChecked)
                .apply()
            // Whoever just set the pin knows it: the app stays unlocked until the timeout.
            Locator.from(this).locate(PinValidationService::class.java).onPinValidated()
            finish()
        }
    }

    companion object {
        private const val KEY_FINGERPRINT = "pin_fingerprint_enabled"

        @JvmStatic
        fun isFingerprintEnabled(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FINGERPRINT, false)
    }
}
