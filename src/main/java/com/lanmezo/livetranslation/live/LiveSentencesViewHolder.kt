/*
 * Binds the live sentences state to a RecyclerView and sizes the view's container.
 * buildContentView attaches the adapter and a layout manager that stacks from the end, so rows
 * fill from the bottom. After that, render pushes each new sentence list and sets the container's
 * height as a percentage of its parent's height. A top margin keeps the container at the bottom of
 * the parent.
 */
package com.lanmezo.livetranslation.live

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.livetranslation.R

class LiveSentencesViewHolder(
    rootView: ViewGroup,
    interactor: NucleusInteractor<LiveSentencesInteractor.State>,
) : NucleusViewHolder<ConstraintLayout, LiveSentencesInteractor.State>(
    rootView = rootView,
    layoutId = R.layout.live_sentences,
    interactor = interactor,
) {
    private val adapter = LiveSentencesAdapter()

    override val render: (LiveSentencesInteractor.State) -> Unit = { state ->
        adapter.items = state.mapToAdapter()

        (contentView.parent as? View)?.let { parentView ->
            val containerHeightInPx = (parentView.height / 100.0 * state.containerHeight.value).toInt()
            if (contentView.height != containerHeightInPx) {
                (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginLayoutParams ->
                    marginLayoutParams.height = containerHeightInPx
                    marginLayoutParams.topMargin = parentView.height - containerHeightInPx
                }
            }
        }
    }

    override fun buildContentView() {
        super.buildContentView()
        val sentences = findViewById<RecyclerView>(R.id.sentences)
        val mLayoutManager = LinearLayoutManager(sentences.context)
        mLayoutManager.stackFromEnd = true
        sentences.layoutManager = mLayoutManager
        sentences.adapter = adapter
    }
}
