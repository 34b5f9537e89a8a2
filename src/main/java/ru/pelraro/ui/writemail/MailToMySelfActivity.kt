package ru.pelraro.ui.writemail

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.newmail.NewMailFragment

/**
 * A new mail addressed to the own login.
 */
class MailToMySelfActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, NewMailFragment.newInstance(CommonDataManager.from(this).getCurrentLogin()))
                .commitNow()
        }
    }
}
