/*
 * Tests the mail portal's accessibility behavior and some helpers it uses. These cover the promo
 * sheet hiding the rest of the screen, the spoken labels of the filter spinner and the drawer
 * controls, the fragment-hiding manager, announcements, and AccessibilityUtils. Most tests build
 * activities with Robolectric and read the views back as AccessibilityNodeInfo through the compat
 * wrapper. Some first switch on a simulated screen reader through the shadow AccessibilityManager.
 * The last test checks that the ad activity finishes only once no portal is left beneath it.
 */
package ru.pelraro.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.TestApp
import ru.pelraro.ui.fragments.adapter.folders.MultiHoldersAdapter
import ru.pelraro.ui.fragments.mailbox.FbInterstitial
import ru.pelraro.ui.portal.MailPortalActivity
import ru.pelraro.util.MailPortalAccessibilityViewManager
import ru.pelraro.utils.AccessibilityUtils
import ru.pelraro.utils.AccessibilityUtils.setAccessibilityDelegateCompat
import ru.pelraro.utils.AccessibilityUtils.setClickActionLabel

@RunWith(RobolectricTestRunner::class)
class MailPortalTest {
    private val context: Context get() = TestApp.app

    private fun portal(): MailPortalActivity {
        TestApp.signIn()
        return Robolectric.buildActivity(MailPortalActivity::class.java).setup().get().also { TestApp.idle() }
    }

    /**
     * Builds the platform node info from the view and wraps it, so the assertions read it through
     * the compat API.
     */
    private fun info(view: View) = AccessibilityNodeInfoCompat.wrap(view.createAccessibilityNodeInfo())

    @Test
    fun `the promo sheet hides the rest of the screen from accessibility until it is closed`() {
        val portal = portal()
        val content = portal.findViewById<View>(R.id.portal_content)
        // The sheet is open at start, so the content beneath it is hidden from accessibility
        // together with its descendants.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, content.importantForAccessibility)
        portal.findViewById<View>(R.id.promo_close).performClick()
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, content.importantForAccessibility)
        // Closing the sheet hides its first child rather than the sheet itself.
        assertEquals(View.GONE, portal.findViewById<View>(R.id.promo_sheet).let { (it as ViewGroup).getChildAt(0).visibility })
    }

    @Test
    fun `filter spinner, drawer close button and handle`() {
        TestApp.syncMail("m1", "Read")
        // m1 is marked read directly in the database before m2 is synced, leaving one read mail
        // and one unread mail.
        TestApp.db { execSQL("UPDATE mails SET is_read = 1") }
        TestApp.syncMail("m2", "Unread")
        val portal = portal()
        val filter = portal.findViewById<Spinner>(R.id.mail_filter)
        val list = portal.findViewById<RecyclerView>(R.id.mail_list)
        assertEquals("Show ALL", info(filter).contentDescription)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 of the filter is the unread filter; the spoken description follows the
        // selection, and the list shrinks to the one unread mail.
        filter.setSelection(1)
        TestApp.idle()
        assertEquals("Show UNREAD", info(filter).contentDescription)
        assertEquals(1, list.adapter!!.itemCount)

        val close = info(portal.findViewById(R.id.drawer_close))
        // Both drawer controls report the Button class name to accessibility, each with its own
        // description.
        assertEquals("Close folders" to Button::class.java.name, close.contentDescription to close.className)
        val handle = info(portal.findViewById(R.id.drawer_handle))
        assertEquals("Account settings" to Button::class.java.name, handle.contentDescription to handle.className)
        // The handle's click action carries the label Expand.
        assertEquals("Expand", handle.actionList.single { it.id == AccessibilityNodeInfo.ACTION_CLICK }.label)

        // From here on the screen reader is on, with touch exploration.
        enableScreenReader()
        portal.findViewById<View>(R.id.portal_folders).performClick()
        TestApp.idle()
        val options = portal.findViewById<RecyclerView>(R.id.account_settings)
        // Opening the folders panel gives the account-settings list a fixed positive height.
        // Accessibility focus on its first child then turns that height into WRAP_CONTENT.
        assertTrue(options.layoutParams.height > 0)
        options.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, options.layoutParams.height)
    }

    private fun enableScreenReader() =
        shadowOf(context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).run {
            // The shadow tracks the enabled flag and touch exploration separately, so both are
            // set.
            setEnabled(true)
            setTouchExplorationEnabled(true)
        }

    @Test
    fun `every fragment but the given one is hidden, whatever its root`() {
        // A local fragment whose root is a bare View rather than a ViewGroup, to show that the
        // manager handles any root.
        class Plain : Fragment() {
            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val plain = Plain()
        val other = Plain()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, plain).add(android.R.id.content, other).commitNow()
        val manager = MailPortalAccessibilityViewManager().apply { registerFragment(plain); registerFragment(other) }
        // With false and other as the given fragment, every other registered fragment is hidden
        // along with its descendants, while other stays AUTO.
        manager.updateFragmentsAccessibility(false, other)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, plain.requireView().importantForAccessibility)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, other.requireView().importantForAccessibility)
    }

    @Test
    fun `an announcement focuses the last focusable child before the group`() {
        enableScreenReader()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val first = Button(activity)
        // The group is itself focusable and holds a focusable button and a plain view.
        val group = FrameLayout(activity).apply { isFocusable = true; addView(first); addView(View(activity)) }
        activity.setContentView(group)
        // View's own announceForAccessibility hides the extension from Kotlin; Java callers reach it.
        AccessibilityUtils::class.java.getMethod("announceForAccessibility", View::class.java, String::class.java)
            .invoke(AccessibilityUtils, group, "Loaded")
        // Focus lands on the button, not on the group, even though the group is focusable too.
        assertTrue(first.isAccessibilityFocused)
        assertFalse(group.isAccessibilityFocused)
    }

    @Test
    fun `accessibility utils`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MultiHoldersAdapter(List(4) { MultiHoldersAdapter.Item.Header("$it") })
        }
        // The delegate is given 1 for a recycler of four header items, and the node then reports
        // one row and three columns.
        recycler.setAccessibilityDelegateCompat(AccessibilityUtils.RecyclerAsTabViewDelegate(recycler, 1))
        val collection = info(recycler).collectionInfo
        assertEquals(1 to 3, collection.rowCount to collection.columnCount)

        val edit = EditText(activity)
        // The hint passed here comes back as the node's hint text.
        AccessibilityUtils.setHintInfo<Unit>(edit, null, "Search", EditText::class.java.name)
        assertEquals("Search", info(edit).hintText)

        val button = View(activity)
        var clicked = false
        button.setOnClickListener { clicked = true }
        // The label replaces the click action's label but keeps the action itself: the
        // accessibility click below still runs the listener.
        button.setClickActionLabel("Open")
        val click = info(button).actionList.single { it.id == AccessibilityNodeInfo.ACTION_CLICK }
        assertEquals("Open", click.label)
        assertTrue(button.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null) && clicked)

        val toolbar = FrameLayout(activity).apply { addView(View(activity)) }
        activity.setContentView(toolbar)
        AccessibilityUtils.updateRolesForToolbar(toolbar, activity)
        // The main looper is advanced by 300 ms before the child is read, so role changes posted
        // with a delay up to that long are applied.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(Button::class.java.name, info(toolbar.getChildAt(0)).className)
    }

    @Test
    fun `the ad screen closes once no screen of the app is left under it`() {
        // portal and other are kept as controllers so the test can take them through pause, stop
        // and destroy.
        val portal = Robolectric.buildActivity(MailPortalActivity::class.java).setup()
        val ad = Robolectric.buildActivity(FbInterstitial::class.java).setup().get()
        val other = Robolectric.buildActivity(MailPortalActivity::class.java).setup()
        portal.pause().stop().destroy()
        // One portal is still alive under the ad, so the ad stays open; destroying the second
        // portal closes it.
        assertFalse(ad.isFinishing)
        other.pause().stop().destroy()
        assertTrue(ad.isFinishing)
    }
}
