package ru.pelraro.mailapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.my.mail.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a launcher would and prints what the screen it ends on shows. With
 * -Dlogin=ADDRESS it signs in through the sign-in stand-in when the app has no account.
 * Run: mvn -q test -Dtest=StartApp -Dlogin=me@example.com
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Follows started intents until a screen starts nothing more; the last screen reached is
        // the one printed.
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            // The started intent is passed on so the next screen sees its extras.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            // Sign-in happens only on a screen with the sign-in button and a non-empty property.
            // The screen it starts is picked up on the next pass.
            val login = System.getProperty("login")
            if (activity.findViewById<View>(R.id.sign_in_button) != null && !login.isNullOrEmpty()) {
                activity.findViewById<EditText>(R.id.sign_in_login).setText(login)
                activity.findViewById<View>(R.id.sign_in_button).performClick()
            }
        }
        println("Screen: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            // An empty field prints its hint in brackets instead.
            println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { "[${view.hint}]" }}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
