/*
 * Tests the compose screen for writing to oneself: how the sender spinner sets the signature and
 * the from address, whether that choice survives recreation, and how a recipient bubble's delete
 * icon behaves with a screen reader. The setup turns on a spoken-feedback accessibility service
 * and signs in with one alias and one boss address. The spinner therefore offers the login, the
 * alias and the boss address.
 */
package ru.pelraro.ui

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.Spinner
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.pelraro.TestApp
import ru.pelraro.ui.fragments.mailbox.newmail.BubbleView
import ru.pelraro.ui.fragments.mailbox.newmail.CompoundLetterView
import ru.pelraro.ui.writemail.MailToMySelfActivity

@RunWith(RobolectricTestRunner::class)
class NewMailTest {
    private lateinit var screen: ActivityController<MailToMySelfActivity>
    private val activity get() = screen.get()
    private val body get() = activity.findViewById<EditText>(R.id.new_mail_body).text.toString()
    /**
     * The signature expected for the login: a blank line, the "--" separator, then the login.
     */
    private val signature = "\n\n--\n${TestApp.LOGIN}"

    @Before
    fun open() {
        // A screen reader is on, as the recipient bubbles' accessibility needs.
        val manager = shadowOf(TestApp.app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        manager.setEnabled(true)
        // A spoken-feedback service is listed in addition to setting the enabled flag.
        manager.setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo().apply { feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN }))
        TestApp.signIn(aliases = listOf("alias@example.com"), bossEmails = listOf("chief@example.com"))
        screen = Robolectric.buildActivity(MailToMySelfActivity::class.java).setup()
        TestApp.idle()
    }

    private fun choose(sender: String) {
        val spinner = activity.findViewById<Spinner>(R.id.new_mail_sender)
        // Selects by the item shown, so the test does not depend on the order in which the spinner
        // lists senders.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == sender })
        TestApp.idle()
    }

    @Test
    fun `the chosen sender decides the signature and the address the mail is sent from`() {
        // Only the login gets the signature: the alias and the boss address leave the body empty,
        // and choosing the login again brings the signature back.
        assertEquals(signature, body)
        choose("alias@example.com")
        assertEquals("", body)
        choose("chief@example.com")
        assertEquals("", body)
        choose(TestApp.LOGIN)
        assertEquals(signature, body)
        choose("alias@example.com")
        choose("chief@example.com")
        activity.findViewById<View>(R.id.new_mail_send).performClick()
        // The outbox entry reads sender > recipient: body, here from the chosen boss address to
        // the login with an empty body.
        assertEquals(listOf("chief@example.com > ${TestApp.LOGIN}: "), TestApp.outbox())
    }

    @Test
    fun `the chosen sender survives recreation`() {
        choose("alias@example.com")
        screen.recreate()
        TestApp.idle()
        assertEquals("alias@example.com", activity.findViewById<Spinner>(R.id.new_mail_sender).selectedItem)
        assertEquals("", body)
    }

    @Test
    fun `a focused delete icon removes its own bubble at a click`() {
        val to = activity.findViewById<CompoundLetterView>(R.id.new_mail_to)
        to.addBubble("ann@example.com")
        // The field already holds one bubble before ann is added, and the two are taken in order.
        val (own, ann) = (0 until to.childCount).mapNotNull { to.getChildAt(it) as? BubbleView }
        assertEquals("To ann@example.com", ann.createAccessibilityNodeInfo().contentDescription)
        val icon = ann.findViewById<View>(R.id.left_icon)
        assertEquals("Delete recipient ann@example.com", icon.createAccessibilityNodeInfo().contentDescription)

        // This first click, made before accessibility focus, removes nothing.
        icon.performClick()
        assertEquals(listOf(own.address, ann.address), to.getAddresses())
        icon.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        // Accessibility focus on the icon selects its bubble, and only after that does a click
        // delete it, leaving just the login's own bubble.
        assertEquals(true, ann.isSelected)
        icon.performClick()
        assertEquals(listOf(TestApp.LOGIN), to.getAddresses())
    }
}
