/*
 * Feeds the ALL and UNREAD choices to a spinner through ArrayAdapter and keeps the one last
 * selected. getCurrentFilter returns the read-state filter whichever choice is selected, and
 * getCurrentSelection returns the choice itself.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import com.my.mail.R

/**
 * The mail list's filter choices for a spinner; the screen tells it which one is selected.
 */
class MailListFiltersAdapterImpl(context: Context) :
    ArrayAdapter<MailListFiltersAdapterImpl.Selection>(context, android.R.layout.simple_spinner_item, Selection.values()) {

    enum class Selection { ALL, UNREAD }

    enum class FilterType(@StringRes private val titleRes: Int) {
        READ_STATE(R.string.mail_filter_read_state);

        fun getTitleRes() = titleRes
    }

    class Filter(private val type: FilterType) {
        fun getType() = type
    }

    private var selection = Selection.ALL

    fun select(position: Int) {
        // A null item falls back to ALL.
        selection = getItem(position) ?: Selection.ALL
    }

    fun getCurrentFilter() = Filter(FilterType.READ_STATE)

    fun getCurrentSelection(): Selection = selection
}
