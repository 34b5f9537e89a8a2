/*
 * Looks up the shared Analytics held by the MailApplication behind any context; a null context
 * throws.
 */
package ru.pelraro.analytics

import android.content.Context
import ru.pelraro.mailapp.MailApplication

object MailAppDependencies {
    @JvmStatic
    fun analytics(context: Context?): Analytics = (context!!.applicationContext as MailApplication).analytics
}
