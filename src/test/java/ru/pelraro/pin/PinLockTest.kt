/*
 * Exercises the pin lock end to end under Robolectric. Each test starts signed in, with pin 1234
 * and a five-minute lock timeout, and drives the validation screen by typing into its field. The
 * pin storage and the validation service are the shared state the tests read back. The tests check
 * redirection to the pin screen, counting of wrong attempts with a block after five, skipping the
 * pin within the timeout, and the logout when the pin is forgotten.
 */
package ru.pelraro.pin

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.TestApp
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.ui.portal.MailPortalActivity
import ru.pelraro.util.pin.PinValidationServiceImpl
import ru.pelraro.util.pin.PinValidationServiceImpl.PinExpiredTimeout
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    /**
     * These are getters rather than fields, so each access reads the test app's current data
     * manager and locator.
     */
    private val storage get() = TestApp.app.dataManager.getPinStorage()
    private val service get() = Locator.from(TestApp.app).locate(PinValidationService::class.java)

    @Before
    fun setPin() {
        TestApp.signIn()
        storage.setPinCode("1234")
        // The timeout is stored by its enum name, not as a number of minutes.
        storage.setLockTimeout(PinExpiredTimeout.MIN5.name)
    }

    /**
     * Setting the text alone submits a code; no button is pressed.
     */
    private fun enter(activity: PinValidateActivity, code: String) = activity.findViewById<EditText>(R.id.pin_code).setText(code)

    @Test
    fun `after the timeout a started screen asks for the pin and the right one unlocks`() {
        val portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup().get()
        // With no recorded entry time, the started portal hands off to the pin screen, and the
        // test builds that screen from the very intent the portal started.
        val next = shadowOf(portal).nextStartedActivity
        assertEquals(PinValidateActivity::class.java.name, next.component!!.className)

        val pin = Robolectric.buildActivity(PinValidateActivity::class.java, next).setup().get()
        enter(pin, "1234")
        assertTrue(service.isPinValidated())
        assertTrue(pin.isFinishing)
    }

    @Test
    fun `wrong pins count and block entry after five`() {
        val pin = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        // Four wrong codes leave one of five attempts, as the message text shows.
        repeat(4) { enter(pin, "0000") }
        assertEquals(4, storage.getFailedAttempts())
        assertEquals("Wrong pin, 1 attempts left", pin.findViewById<TextView>(R.id.pin_message).text.toString())
        enter(pin, "0000")
        // The fifth wrong code sets a block time in the future.
        assertTrue(storage.getBlockedUntil() > System.currentTimeMillis())
        // During the block even the right pin is refused, and the service stays unvalidated.
        enter(pin, "1234")
        assertFalse(service.isPinValidated())
        assertEquals("Too many wrong pins, try again later", pin.findViewById<TextView>(R.id.pin_message).text.toString())
    }

    @Test
    fun `within the timeout no pin is asked`() {
        // Recording now as the last entry time puts the start inside the five-minute window.
        PinValidationServiceImpl.saveLastEnteredTime(TestApp.app, System.currentTimeMillis())
        val portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup().get()
        // The portal may still start other activities; only a start of the pin screen fails this
        // check.
        assertNull(shadowOf(portal).nextStartedActivity?.takeIf { it.component?.className == PinValidateActivity::class.java.name })
        assertTrue(service.isPinValidated())
    }

    @Test
    fun `forgetting the pin logs out, clears it and restarts at the splash`() {
        val pin = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        pin.findViewById<TextView>(R.id.pin_forgot).performClick()
        assertNull(TestApp.app.dataManager.getCurrentLogin())
        assertEquals(emptyList<String>(), TestApp.app.dataManager.getLogins())
        assertNull(storage.getPinCode())
        val next = shadowOf(pin).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, next.component!!.className)
        // The clear-task flag leaves the splash as the only screen after the logout.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun `timeout summaries`() {
        assertEquals("Lock the app after 5 minutes", PinExpiredTimeout.MIN5.getSummary(TestApp.app))
        assertEquals("Lock the app immediately", PinExpiredTimeout.IMMEDIATELY.getSummary(TestApp.app))
    }
}
