package ru.pelraro.ui.promosheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R

/**
 * A promo sheet at the bottom of the mail list; its states are BottomSheetBehavior's.
 */
class BottomDrawerPromoSheet : Fragment() {

    private val callbacks = mutableListOf<SheetCallback>()
    var state = BottomSheetBehavior.STATE_HIDDEN
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_promo_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.promo_close).setOnClickListener { setState(BottomSheetBehavior.STATE_HIDDEN) }
        setState(savedInstanceState?.getInt(KEY_STATE) ?: state)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_STATE, state)
    }

    fun show() = setState(BottomSheetBehavior.STATE_EXPANDED)

    private fun setState(newState: Int) {
        state = newState
        // Before its view exists the sheet only keeps the state, and applies it with the view.
        val sheet = view ?: return
        sheet.visibility = if (newState == BottomSheetBehavior.STATE_HIDDEN) View.GONE else View.VISIBLE
        callbacks.toList().forEach { it.onStateChanged(sheet, newState) }
    }

    fun addBottomSheetCallback(init: SheetCallback.() -> Unit) {
        callbacks.add(SheetCallback().apply(init))
    }

    fun removeBottomSheetCallback(callback: SheetCallback) {
        callbacks.remove(callback)
    }

    class SheetCallback {
        internal var onStateChanged: (View, Int) -> Unit = { _, _ -> }

        fun doOnStateChanged(action: (sheet: View, newState: Int) -> Unit) {
            onStateChanged = action
        }
    }

    private companion object {
        const val KEY_STATE = "promo_sheet_state"
    }
}
