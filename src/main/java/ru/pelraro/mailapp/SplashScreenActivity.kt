package ru.pelraro.mailapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.pelraro.auth.SignInActivity
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.portal.MailPortalActivity

/**
 * The launcher: opens the main screen, or the mail service's sign-in while the app has no account.
 */
class SplashScreenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null current login opens sign-in; any other value opens the portal.
        val next = if (CommonDataManager.from(this).getCurrentLogin() == null) SignInActivity::class.java else MailPortalActivity::class.java
        startActivity(Intent(this, next))
        // Finishing keeps the splash off the back stack, so back never returns to it.
        finish()
    }

    companion object {
        @JvmStatic
        fun createStartIntent(context: Context): Intent = Intent(context, SplashScreenActivity::class.java)
    }
}
