package ru.pelraro.ui.fragments.mailbox.newmail

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.my.mail.R

/**
 * One address as a bubble: its text and, on the left, the icon that deletes it.
 */
class BubbleView(context: Context, val address: String) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.bubble, this, true)
        setBackgroundResource(R.drawable.bubble_background)
        // The text id comes from another package's R class, so the bubble layout must contain a
        // view with that id.
        findViewById<TextView>(com.vk.qr.R.id.text).text = address
    }
}
