/*
 * Attaches an ItemTouchHelper to the overlay list. The helper lets message rows be swiped left or
 * right but never dragged. When a swipe completes, it asks the adapter to dismiss the row's
 * position, and the adapter then stops showing that message.
 */
package com.lanmezo.universal.internal.messaging;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A message of the overlay swiped sideways leaves the overlay.
 */
public final class MessagesOverlayTouchHelper {
    private MessagesOverlayTouchHelper() {
    }

    public static void attachToRecyclerView(@NonNull RecyclerView recyclerView, @NonNull final MessagesOverlayAdapter adapter) {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // The quick-action row gets 0 swipe directions, so it cannot be swiped.
                return viewHolder instanceof MessagesOverlayAdapter.MessageViewHolder ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position can be NO_POSITION after a data change; dismiss ignores positions
                // outside its list.
                adapter.dismiss(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
    }
}
