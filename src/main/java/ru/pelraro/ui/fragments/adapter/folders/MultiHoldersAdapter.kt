/*
 * Shows a fixed list of headers and options in a RecyclerView, each row a one-line text item.
 * getItemViewType maps each item's class to a view type. onCreateViewHolder makes a bold holder
 * for that type or a plain one. onBindViewHolder sets the title and, for options, the click that
 * runs the action.
 */
package ru.pelraro.ui.fragments.adapter.folders

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of headers and options, each kind with its own holder; an option runs its action on a
 * click.
 */
class MultiHoldersAdapter(private val items: List<Item>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Item(val title: String) {
        class Header(title: String) : Item(title)
        class Option(title: String, val action: () -> Unit) : Item(title)
    }

    private class HeaderHolder(val text: TextView) : RecyclerView.ViewHolder(text)
    private class OptionHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = items.size

    /**
     * Any item that is not a Header counts as an option; the sealed class has only these two
     * kinds.
     */
    override fun getItemViewType(position: Int) = if (items[position] is Item.Header) TYPE_HEADER else TYPE_OPTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        // Bold is set once when the holder is made, so it holds for every header later bound to
        // it.
        return if (viewType == TYPE_HEADER) HeaderHolder(text.apply { setTypeface(typeface, Typeface.BOLD) }) else OptionHolder(text)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.text.text = item.title
            is OptionHolder -> holder.text.run {
                text = item.title
                // The cast holds because OptionHolder is only made for TYPE_OPTION, which only
                // non-Header items get. The listener is replaced on each bind, so a recycled row
                // runs its current item's action.
                setOnClickListener { (item as Item.Option).action() }
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_OPTION = 1
    }
}
