/*
 * Shows the sentence history in a bottom sheet. Each rendered state replaces the adapter's items
 * wholesale. When the user hides the sheet, a Hide action is dispatched, and the interactor
 * answers it by closing through its coordinator. Building the content wires the list, then sets
 * the sheet to hidden and posts an expand, so the sheet opens after being hidden.
 */
package com.lanmezo.livetranslation.history

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.libraries.archi.nucleus.dispatch
import com.lanmezo.libraries.rxbindings.stateChangeEvents
import com.lanmezo.livetranslation.R

class HistoryViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<HistoryInteractor.State>)
    : NucleusViewHolder<ConstraintLayout, HistoryInteractor.State>(rootView, R.layout.history, interactor) {

    private val adapter = HistoryAdapter()
    /**
     * The sheet's state changes drive both the Hide dispatch and the opening expand.
     */
    private val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(findViewById(R.id.history_bottomsheet_container))

    override val render: (HistoryInteractor.State) -> Unit = {
        adapter.items = it.mapToAdapter()
    }

    /**
     * Only transitions into STATE_HIDDEN emit, so dragging or settling into other states
     * dispatches nothing. map<Action> widens the emitted type to Action.
     */
    override val dispatcher = dispatch(
        behavior.stateChangeEvents()
            .filter { it.newState == BottomSheetBehavior.STATE_HIDDEN }
            .map<Action> {
                HistoryInteractor.Hide
            }
    )

    override fun buildContentView() {
        super.buildContentView()

        findViewById<RecyclerView>(R.id.history_recyclerView).apply {
            // Fill the list from the bottom so the latest sentences stay in view
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = this@HistoryViewHolder.adapter
        }

        // Sets a hidden starting state that the posted expand below moves away from.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Expand the sheet on the next main-loop pass, after it has been hidden
        Handler(Looper.getMainLooper()).post {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

}
