/*
 * Checks an entered pin and enforces the lockout. onCreate caps the field at the stored pin
 * length, and calls validate each time the text reaches that length, then clears the field.
 * validate records the attempt time. A correct code resets the counter, tells
 * PinValidationService, and finishes. A wrong code is counted, and enough wrong codes set a
 * block-end time that later attempts are checked against.
 */
package ru.pelraro.pin

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.my.mail.R
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.pin.PinDataRepositoryImpl
import ru.pelraro.util.pin.PinNavigatorImpl
import ru.pelraro.utils.Locator

/**
 * Takes a code of the pin's length and checks it against the stored one; too many wrong codes
 * block entry for a while.
 */
class PinValidateActivity : Activity() {

    private lateinit var repository: PinDataRepository
    private val navigator: PinNavigator = PinNavigatorImpl
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_validate)
        repository = PinDataRepositoryImpl(applicationContext)
        message = findViewById(R.id.pin_message)
        val code = findViewById<EditText>(R.id.pin_code)
        val pinLength = repository.getPinLength()
        // The filter keeps the text from ever going past pinLength, so the equality check below
        // catches every full code.
        code.filters = arrayOf(InputFilter.LengthFilter(pinLength))
        code.doAfterTextChanged { text ->
            if (text != null && text.length == pinLength) {
                validate(text.toString())
                // The field is emptied after every check, whatever the result, ready for the next
                // code.
                text.clear()
            }
        }
        findViewById<TextView>(R.id.pin_forgot).setOnClickListener { navigator.resetPin(this) }
    }

    @Deprecated("Back closes the app rather than returning to a locked screen")
    override fun onBackPressed() {
        navigator.closeApp(this)
    }

    private fun validate(code: String) {
        val now = System.currentTimeMillis()
        // While blocked, an attempt is neither compared nor counted, and it does not extend the
        // block.
        if (now < repository.getBlockedUntil()) {
            message.setText(R.string.pin_blocked)
            return
        }
        // Every attempt that gets past the block check is timestamped, right or wrong.
        repository.setLastAttemptTime(now)
        if (code == CommonDataManager.from(this).getPinStorage().getPinCode()) {
            repository.setFailedAttempts(0)
            Locator.from(this).locate(PinValidationService::class.java).onPinValidated()
            finish()
            return
        }
        // With MAX_ATTEMPTS 5, the first wrong code leaves 4 tries shown. The fifth reaches 5,
        // resets the count and blocks entry for BLOCK_TIME_MS (60 s) from now.
        val failed = repository.getFailedAttempts() + 1
        if (failed >= MAX_ATTEMPTS) {
            // Resetting here gives a full set of tries once the block has ended.
            repository.setFailedAttempts(0)
            repository.setBlockedUntil(now + BLOCK_TIME_MS)
            message.setText(R.string.pin_blocked)
        } else {
            repository.setFailedAttempts(failed)
            message.text = getString(R.string.pin_wrong, MAX_ATTEMPTS - failed)
        }
    }

    private companion object {
        const val MAX_ATTEMPTS = 5
        const val BLOCK_TIME_MS = 60_000L
    }
}
