// Stand-in for the mail service's sign-in, which is not part of this app: it adds the account that
// it is given (login, transport type, aliases, boss emails) and opens the app's start again.
package ru.pelraro.auth

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.SplashScreenActivity

class SignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        val transport = findViewById<Spinner>(R.id.sign_in_transport)
        transport.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, MailboxProfile.TransportType.values())
        findViewById<android.view.View>(R.id.sign_in_button).setOnClickListener {
            fun list(id: Int) = findViewById<EditText>(id).text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val login = findViewById<EditText>(R.id.sign_in_login).text.toString().trim()
            if (login.isEmpty()) return@setOnClickListener
            CommonDataManager.from(this).addAccount(
                login,
                transport.selectedItem as MailboxProfile.TransportType,
                list(R.id.sign_in_aliases),
                list(R.id.sign_in_boss_emails)
            )
            startActivity(SplashScreenActivity.createStartIntent(this))
            finish()
        }
    }
}
