package ru.pelraro.util.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.my.mail.R
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.MailApplication
import ru.pelraro.pin.PinValidationService
import ru.pelraro.util.push.router.RedirectActivity
import ru.pelraro.utils.Locator

/**
 * The app's notification: while a pin is set it shows whether the app is locked; a tap opens the
 * app through RedirectActivity.
 */
class NotificationHandler(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun refreshNotification() {
        if (CommonDataManager.from(context).getPinStorage().getPinCode() == null) {
            manager.cancel(NOTIFICATION_ID)
            return
        }
        val locked = !Locator.from(context).locate(PinValidationService::class.java).isPinValidated()
        val tap = PendingIntent.getActivity(context, 0, Intent(context, RedirectActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (locked) android.R.drawable.ic_lock_lock else android.R.drawable.ic_lock_idle_lock)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(if (locked) R.string.notification_locked else R.string.notification_unlocked))
            .setContentIntent(tap)
            .setOngoing(true)
            .build())
    }

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "app_state"

        @JvmStatic
        fun from(context: Context): NotificationHandler = (context.applicationContext as MailApplication).notificationHandler
    }
}
