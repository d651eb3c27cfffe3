/*
 * Shows a list of text lines in a RecyclerView, one row per item, with each row's text tinted by
 * that item's color. Each row is inflated from sentence_item. Its TextView is bound again whenever
 * the list is replaced.
 */
package com.lanmezo.livetranslation.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

internal class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.SentenceHolder>() {

    data class Item(
        val text: String,
        val color: LiveTranslationSettings.Enabled.Color
    )

    internal class SentenceHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.sentence_item, parent, false)
    ) {

        /**
         * Looked up once when the holder is created and reused every time the row is rebound.
         */
        private val textView: TextView = itemView.findViewById(R.id.sentence)

        fun bind(item: Item) {
            textView.text = item.text
            // The int carried by the item's color is applied as the text color.
            textView.setTextColor(item.color.value)
        }
    }

    /**
     * Any assignment calls notifyDataSetChanged, so every visible row is rebound even when only
     * one sentence was appended.
     */
    var items : List<Item> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SentenceHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceHolder {
        return SentenceHolder(parent)
    }

}
