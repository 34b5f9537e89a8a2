package ru.pelraro.ui.portal

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.MailApplication
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.adapter.MailListFiltersAdapterImpl
import ru.pelraro.ui.fragments.adapter.folders.MultiHoldersAdapter
import ru.pelraro.ui.fragments.mailbox.FoldersDrawerAccessibilityDelegate
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragmentAccessibilityDelegate
import ru.pelraro.ui.fragments.mailbox.SmartReplyInterface
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode
import ru.pelraro.ui.promosheet.BottomDrawerPromoSheet
import ru.pelraro.ui.settings.ProtectionSettingsActivity
import ru.pelraro.ui.writemail.MailToMySelfActivity
import ru.pelraro.util.ChangeAccessibilityActivity
import ru.pelraro.util.MailPortalAccessibilityViewManager
import ru.pelraro.util.analytics.AppMetricsTrackerUtils

/**
 * The main screen: the current account's mails with their filter, the promo sheet, the folders
 * drawer and, for a tapped mail, the mail view.
 */
class MailPortalActivity : FragmentActivity(), ChangeAccessibilityActivity, SmartReplyInterface, ToolbarAnimatorFactory {

    private val accessibilityViewManager = MailPortalAccessibilityViewManager()
    private val mailsAccessibilityDelegate = MailsFragmentAccessibilityDelegate()
    private val foldersAccessibilityDelegate = FoldersDrawerAccessibilityDelegate()
    private lateinit var dataManager: CommonDataManager
    private lateinit var filterAdapter: MailListFiltersAdapterImpl
    private lateinit var mailList: RecyclerView
    private var openedMail: MailMessageContent? = null
    private var drawerState = BottomSheetBehavior.STATE_COLLAPSED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_portal)
        dataManager = CommonDataManager.from(this)
        accessibilityViewManager.registerActivity(this)
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                accessibilityViewManager.registerFragment(f)
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                accessibilityViewManager.unregisterFragment(f)
            }
        }, false)
        openedMail = savedInstanceState?.getString(KEY_OPENED_MAIL)?.let { id -> dataManager.getMails(false).firstOrNull { it.id == id } }

        mailList = findViewById<RecyclerView>(R.id.mail_list).apply { layoutManager = LinearLayoutManager(this@MailPortalActivity) }
        filterAdapter = MailListFiltersAdapterImpl(this)
        findViewById<Spinner>(R.id.mail_filter).run {
            adapter = filterAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    filterAdapter.select(position)
                    showMails()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            mailsAccessibilityDelegate.setupFilter(this)
        }
        showMails()

        val promoSheet = supportFragmentManager.findFragmentById(R.id.promo_sheet) as BottomDrawerPromoSheet?
            ?: BottomDrawerPromoSheet().also { supportFragmentManager.beginTransaction().add(R.id.promo_sheet, it).commitNow() }
        mailsAccessibilityDelegate.prepareBottomSheet(promoSheet, this)
        if (savedInstanceState == null) {
            promoSheet.show()
        }

        setupDrawer(savedInstanceState)
        findViewById<View>(R.id.portal_folders).setOnClickListener { setDrawerType(DrawerType.FOLDERS) }
        findViewById<View>(R.id.portal_write).setOnClickListener { startActivity(Intent(this, MailToMySelfActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        val tracker = (application as MailApplication).metricsTracker
        AppMetricsTrackerUtils.trackMailsFromStartSpeed("mail_list", tracker, dataManager, MailPortalActivity::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_OPENED_MAIL, openedMail?.id)
    }

    override fun onDestroy() {
        accessibilityViewManager.unregisterActivity(this)
        super.onDestroy()
    }

    private fun showMails() {
        val mails = dataManager.getMails(filterAdapter.getCurrentSelection() == MailListFiltersAdapterImpl.Selection.UNREAD)
        mailList.adapter = MailsAdapter(mails)
    }

    private fun openMail(mail: MailMessageContent) {
        openedMail = mail
        supportFragmentManager.beginTransaction()
            .replace(R.id.mail_view_container, MailViewFragment.newInstance(mail.id, mail.threadId))
            .addToBackStack(null)
            .commit()
    }

    private fun setupDrawer(savedInstanceState: Bundle?) {
        foldersAccessibilityDelegate.initCloseButton(findViewById(R.id.drawer_close), getString(R.string.acs_close_drawer))
        findViewById<View>(R.id.drawer_close).setOnClickListener { setDrawerType(DrawerType.NONE) }
        val handle = findViewById<View>(R.id.drawer_handle)
        foldersAccessibilityDelegate.setupHandle(handle, savedInstanceState)
        handle.setOnClickListener { setDrawerState(BottomSheetBehavior.STATE_EXPANDED) }
        findViewById<RecyclerView>(R.id.folder_list).run {
            layoutManager = LinearLayoutManager(this@MailPortalActivity)
            adapter = MultiHoldersAdapter(dataManager.getLogins().map { login ->
                MultiHoldersAdapter.Item.Option(getString(R.string.folder_inbox, login)) {
                    dataManager.setCurrentLogin(login)
                    showMails()
                    setDrawerType(DrawerType.NONE)
                }
            })
        }
        val options = MultiHoldersAdapter(listOf(
            MultiHoldersAdapter.Item.Header(dataManager.getCurrentLogin().orEmpty()),
            MultiHoldersAdapter.Item.Option(getString(R.string.settings_protection)) {
                startActivity(Intent(this, ProtectionSettingsActivity::class.java))
            },
            MultiHoldersAdapter.Item.Option(getString(R.string.write_to_myself)) {
                startActivity(Intent(this, MailToMySelfActivity::class.java))
            }
        ))
        val accountSettings = findViewById<RecyclerView>(R.id.account_settings).apply {
            layoutManager = LinearLayoutManager(this@MailPortalActivity)
            adapter = options
        }
        foldersAccessibilityDelegate.setupOptions(options, { drawerState }, accountSettings) {
            setDrawerState(BottomSheetBehavior.STATE_EXPANDED)
        }
        setDrawerState(drawerState)
    }

    /**
     * Collapsed, the account settings show their first row only.
     */
    private fun setDrawerState(state: Int) {
        drawerState = state
        val accountSettings = findViewById<View>(R.id.account_settings)
        accountSettings.layoutParams = accountSettings.layoutParams.apply {
            height = if (state == BottomSheetBehavior.STATE_EXPANDED) ViewGroup.LayoutParams.WRAP_CONTENT
            else resources.getDimensionPixelSize(R.dimen.drawer_collapsed_height)
        }
    }

    override fun getAccessibilityViewManager() = accessibilityViewManager

    override fun setDrawerType(drawerType: DrawerType) {
        findViewById<View>(R.id.folders_drawer).visibility = if (drawerType == DrawerType.FOLDERS) View.VISIBLE else View.GONE
        if (drawerType == DrawerType.NONE) setDrawerState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    override fun setAccessibilityImportance(importance: Int) {
        findViewById<View>(R.id.portal_content).importantForAccessibility = importance
    }

    override fun getFastReplyMode() = FastReplyMode.REPLY

    override fun isSmartReplyEnabled() = true

    override fun getHeaderInfo() = openedMail?.let { mail ->
        val recipients = (MailMessageContent.addresses(mail.to) + MailMessageContent.addresses(mail.cc))
            .filter { it != dataManager.getCurrentLogin() }
        SmartReplyInterface.HeaderInfo(mail.id, mail.threadId, mail.from, recipients)
    }

    override fun isThreadsEnabled() = true

    override fun getSmartReplySource() = openedMail?.smartReplies.orEmpty()

    override fun getSmartReplySettings() = SmartReplyInterface.SmartReplySettings(MAX_SMART_REPLIES)

    override fun createToolbarAnimator(show: Boolean): Animator =
        ObjectAnimator.ofFloat(findViewById(R.id.portal_toolbar), View.ALPHA, if (show) 1f else 0f)

    private inner class MailsAdapter(private val mails: List<MailMessageContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = mails.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val mail = mails[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = mail.subject
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = mail.from
            holder.itemView.setOnClickListener { openMail(mail) }
        }
    }

    private companion object {
        const val KEY_OPENED_MAIL = "opened_mail"
        const val MAX_SMART_REPLIES = 3
    }
}
