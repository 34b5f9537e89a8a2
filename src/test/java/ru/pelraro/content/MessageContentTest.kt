/*
 * Checks two content helpers under Robolectric: the message-content loader, driven through a
 * callback that collects its results, and the list-marker generator of the HTML-to-plain-text
 * converter. The loader test signs in and syncs one mail first, so the store holds m1 but not m2.
 * The marker test feeds bare jsoup elements, so only each element's tag and type attribute matter.
 */
package ru.pelraro.content

import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.TestApp
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.ui.fragments.mailbox.LoadMessageContentInteractor.ContentResult
import ru.pelraro.ui.fragments.mailbox.LoadMessageContentInteractorImpl
import ru.pelraro.util.HtmlToPlainBodyListConverterHelper

@RunWith(RobolectricTestRunner::class)
class MessageContentTest {

    /**
     * Runs one load with a callback that appends every result to a local list, and returns that
     * list as soon as loadContent returns. The assertions therefore expect results to be delivered
     * before loadContent returns; a later delivery would show up as an empty list. The thread id
     * is always "thread", and the results must echo it back.
     */
    private fun load(messageId: String, holder: AccessCallBackHolder = AccessCallBackHolder()): List<ContentResult> {
        val results = mutableListOf<ContentResult>()
        LoadMessageContentInteractorImpl(TestApp.app.dataManager, { results += it }, holder).loadContent(messageId, "thread")
        return results
    }

    @Test
    fun `a stored message loads, an unknown one fails, a released holder hears nothing`() {
        TestApp.signIn()
        TestApp.syncMail("m1", "Hello")

        // single() fails the test if a load reports zero or several results, so exactly one
        // callback per load is part of what is checked.
        val success = load("m1").single() as ContentResult.Success
        assertEquals("Hello" to "thread", success.content.subject to success.threadId)
        val fail = load("m2").single() as ContentResult.Fail
        assertEquals("m2" to "thread", fail.messageId to fail.threadId)
        // A holder released before the load must hear nothing, even for m1, which loads
        // successfully above.
        assertEquals(emptyList<ContentResult>(), load("m1", AccessCallBackHolder().apply { release() }))
    }

    @Test
    fun `list markers`() {
        val helper = HtmlToPlainBodyListConverterHelper()
        val doc = Jsoup.parse("<ol></ol><ol type='a'></ol><ul></ul><p></p>")

        helper.startList(doc.selectFirst("ol"))
        // An ordered list without a type counts from 1, and each marker is a newline, three
        // spaces, the label and two spaces.
        assertEquals(listOf("\n   1.  ", "\n   2.  "), List(2) { helper.nextMarker() })
        helper.startList(doc.selectFirst("ol[type=a]"))
        // Twenty-eight markers are taken and trimmed so only the labels compare: index 0 is a, 25
        // is z, 26 rolls over to aa and 27 is ab.
        val letters = List(28) { helper.nextMarker().trim() }
        assertEquals(listOf("a.", "z.", "aa.", "ab."), letters.slice(listOf(0, 25, 26, 27)))
        helper.startList(doc.selectFirst("ul"))
        assertEquals("\n   \u2022  ", helper.nextMarker())
        // An element that is not a list at all still gets the same bullet marker as ul.
        helper.startList(doc.selectFirst("p"))
        assertEquals("\n   \u2022  ", helper.nextMarker())
    }
}
