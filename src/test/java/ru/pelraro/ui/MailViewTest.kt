/*
 * Opens the first mail in the portal's list and checks the mail view: subject and body, the
 * fast-reply box with its smart replies, a draft kept across recreation, and the accessibility
 * descriptions of the header. The setup syncs one mail with two smart replies and a cc address,
 * then taps the list's first row. Every test starts from that opened mail and reads views through
 * the activity the controller currently holds.
 */
package ru.pelraro.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import ru.pelraro.TestApp
import ru.pelraro.ui.portal.MailPortalActivity

@RunWith(RobolectricTestRunner::class)
class MailViewTest {
    /**
     * This is a controller rather than an activity so tests can recreate the screen; the activity
     * getter always returns the current instance.
     */
    private lateinit var portal: ActivityController<MailPortalActivity>
    private val activity get() = portal.get()

    @Before
    fun openMail() {
        // The date text depends on the default time zone, so it is fixed to UTC to make the
        // expected 10:13 PM hold.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        TestApp.signIn()
        // smartReplies is one string that is split at the newline into the two buttons checked
        // below.
        TestApp.syncMail("m1", "Lunch?", smartReplies = "Sure\nNo, thanks", cc = "ann@example.com")
        portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup()
        TestApp.idle()
        // This needs the list to have laid out its first row; the !! fails the test otherwise.
        activity.findViewById<RecyclerView>(R.id.mail_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.idle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun description(view: View) = view.createAccessibilityNodeInfo().contentDescription.toString()

    @Test
    fun `a tapped mail shows with its fast reply, whose typed and smart replies are queued`() {
        assertEquals("Lunch?", view<TextView>(R.id.mail_subject).text.toString())
        assertEquals("Body of Lunch?", view<TextView>(R.id.mail_body).text.toString())
        val smart = view<LinearLayout>(R.id.fast_reply_smart)
        assertEquals(listOf("Sure", "No, thanks"), (0 until smart.childCount).map { (smart.getChildAt(it) as Button).text.toString() })

        view<EditText>(R.id.fast_reply_text).setText("On my way")
        view<View>(R.id.fast_reply_send).performClick()
        smart.getChildAt(0).performClick()
        assertEquals(listOf("${TestApp.LOGIN} > boss@example.com: On my way", "${TestApp.LOGIN} > boss@example.com: Sure"), TestApp.outbox())
        assertEquals("Reply queued", ShadowToast.getTextOfLatestToast())
        // Sending clears the typed text.
        assertEquals("", view<EditText>(R.id.fast_reply_text).text.toString())
    }

    @Test
    fun `a typed reply survives recreation`() {
        view<EditText>(R.id.fast_reply_text).setText("Draft")
        // recreate destroys the activity and builds a new one, and the draft must reappear in the
        // new instance.
        portal.recreate()
        TestApp.idle()
        assertEquals("Draft", view<EditText>(R.id.fast_reply_text).text.toString())
    }

    @Test
    fun `accessibility descriptions of the header`() {
        assertEquals("From boss@example.com", description(view<LinearLayout>(R.id.mail_from).getChildAt(0)))
        assertEquals("To ${TestApp.LOGIN}", description(view<LinearLayout>(R.id.mail_to).getChildAt(0)))
        assertEquals("Copy ann@example.com", description(view<LinearLayout>(R.id.mail_cc).getChildAt(0)))

        val toggle = view<View>(R.id.mail_other_recipients)
        assertEquals("Other recipients", description(toggle))
        // The toggle reports Not selected or Selected as its state description, and turning it on
        // makes the cc row visible.
        assertEquals("Not selected", toggle.createAccessibilityNodeInfo().stateDescription.toString())
        toggle.performClick()
        assertEquals("Selected", toggle.createAccessibilityNodeInfo().stateDescription.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.mail_cc).visibility)

        val read = view<View>(R.id.mail_read)
        assertEquals("Mark as read", description(read))
        read.performClick()
        assertEquals("Mark as unread", description(read))
        // Marking the mail as read is stored in the data manager, not only shown on the button's
        // label.
        assertEquals(true, TestApp.app.dataManager.getMails(false).single().isRead)

        assertEquals("Subject Lunch?", view<View>(R.id.mail_subject).contentDescription)
        // The date and the time are each spoken with a label, and their values follow the UTC zone
        // set in the setup.
        assertEquals("Date 11/14/23 Time 10:13 PM", view<View>(R.id.mail_date).contentDescription)
    }
}
