/*
 * Shows a list of text lines in a RecyclerView, each drawn in its own color and font size.
 * Assigning items replaces the whole list at once. Each row inflates sentence_item, and its holder
 * copies one Item's text, color and size onto a single TextView.
 */
package com.lanmezo.livetranslation.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

internal class LiveSentencesAdapter : RecyclerView.Adapter<LiveSentencesAdapter.SentenceHolder>() {

    var items: List<Item> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows without diffing, so even an unchanged list rebinds
            // every row.
            notifyDataSetChanged()
        }

    override fun getItemCount() =
        items.size

    override fun onBindViewHolder(holder: SentenceHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SentenceHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sentence_item, parent, false)
        )

    class SentenceHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val textView: TextView = v.findViewById(R.id.sentence)

        fun bind(item: Item) {
            textView.text = item.text
            textView.setTextColor(item.color.value)
            textView.textSize = item.fontSize.value.toFloat()
        }
    }

    data class Item(
        val text: String,
        val color: LiveTranslationSettings.Enabled.Color,
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
    )
}
