/*
 * Keeps its own list of unread incoming messages and renders one row per message. When the chat
 * enables the quick bar and at least one message is listed, one quick-action row follows them.
 * Messages enter one at a time through onMessageAdded or all at once through refresh. They leave
 * through dismiss, onMessagesRead or a main-thread timer. Each change rebuilds the whole list with
 * notifyDataSetChanged. Row taps and the three quick-action buttons go to listeners that can be
 * set or cleared at any time; while a listener is null, its taps are ignored.
 */
package com.lanmezo.universal.internal.messaging;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread incoming messages shown over the video, followed by the quick actions when the
 * usecase's chat has its quick bar. A message leaves the overlay once read, swiped away, or after
 * the chat's overlay timeout (in seconds; 0 keeps it).
 */
public class MessagesOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The layout resource ids double as view types, so onCreateViewHolder inflates viewType
     * directly.
     */
    private static final int TYPE_MESSAGE = R.layout.universal_item_message;
    private static final int TYPE_QUICK_ACTIONS = R.layout.universal_item_message_quick_actions;

    public interface OnQuickActionListener {
        void onQuickActionNegative();

        void onQuickActionPositive();

        void onQuickActionReply();
    }

    public interface OnMessageClickListener {
        void onMessageClick(@NonNull Message.Incoming message, @NonNull MessageViewHolder viewHolder);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(@NonNull Message.Incoming message, @NonNull MessageViewHolder viewHolder);
    }

    /**
     * Inner class, so its handlers read the adapter's current listeners at tap time rather than
     * those set when the holder was created.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until bind runs; a tap before that is ignored, and a long-click reports that it was
         * not handled.
         */
        @Nullable
        public Message.Incoming message;
        public final TextView displayName;
        public final TextView text;
        public final TextView time;

        MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.universal_name);
            text = itemView.findViewById(R.id.universal_textview);
            time = itemView.findViewById(R.id.universal_time);
            text.setOnClickListener(v -> {
                if (message != null && onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(message, this);
                }
            });
            text.setOnLongClickListener(v -> message != null && onMessageLongClickListener != null
                    && onMessageLongClickListener.onMessageLongClick(message, this));
        }

        void bind(@NonNull Message.Incoming message) {
            this.message = message;
            displayName.setText(message.uid());
            text.setText(message.content());
        }
    }

    private final List<Message.Incoming> unread = new ArrayList<>();
    /**
     * Runs the timeout removals on the main thread, where the list and its notifications are
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean quickActions;
    private final int timeoutSeconds;

    @Nullable
    private OnQuickActionListener onQuickActionListener;
    @Nullable
    private OnMessageClickListener onMessageClickListener;
    @Nullable
    private OnMessageLongClickListener onMessageLongClickListener;

    public MessagesOverlayAdapter(@Nullable Session session) {
        // With no session, user or chat, the quick-action row is off and the timeout is 0, so
        // messages stay until they are read or dismissed.
        final Usecase.User user = session != null ? session.usecase.user(session.config) : null;
        final Usecase.Chat chat = user != null ? user.chat() : null;
        quickActions = chat != null && chat.quickbar();
        timeoutSeconds = chat != null ? chat.messageOverlayTimeout() : 0;
    }

    public void setOnQuickActionListener(@Nullable OnQuickActionListener listener) {
        onQuickActionListener = listener;
    }

    public void setOnMessageClickListener(@Nullable OnMessageClickListener listener) {
        onMessageClickListener = listener;
    }

    public void setOnMessageLongClickListener(@Nullable OnMessageLongClickListener listener) {
        onMessageLongClickListener = listener;
    }

    public void onMessageAdded(@NonNull Message.Incoming message) {
        if (message.isRead()) {
            return;
        }
        unread.add(message);
        notifyDataSetChanged();
        if (timeoutSeconds > 0) {
            // Example: a 5-second timeout removes the message 5000 ms later; if it already left,
            // remove finds nothing and sends no notification.
            handler.postDelayed(() -> remove(message), timeoutSeconds * 1000L);
        }
    }

    /**
     * Marks every shown message read and empties the overlay.
     */
    public void onMessagesRead() {
        for (Message.Incoming message : unread) {
            message.read(true);
        }
        unread.clear();
        // Drops every callback queued on this handler, including timeouts for messages that were
        // already dismissed.
        clearUnreadTimeout();
        notifyDataSetChanged();
    }

    /**
     * Shows the unread incoming messages of the list again, as when the call screen comes back.
     */
    public void refresh(@NonNull List<Message> messages) {
        // Starts no timers; timers still pending from onMessageAdded keep running and can remove a
        // message that this refresh lists again.
        unread.clear();
        for (Message message : messages) {
            if (message instanceof Message.Incoming && !((Message.Incoming) message).isRead()) {
                unread.add((Message.Incoming) message);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return unread.isEmpty();
    }

    public void clearUnreadTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the message at the position off the overlay; it stays unread in the messages list.
     */
    public void dismiss(int position) {
        // Ignores out-of-range positions, such as NO_POSITION (-1) from a holder that is no longer
        // bound.
        if (position >= 0 && position < unread.size()) {
            remove(unread.get(position));
        }
    }

    private void remove(@NonNull Message.Incoming message) {
        // Notifies only when the message was still listed, so a late timeout or a repeated dismiss
        // does nothing.
        if (unread.remove(message)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 unread messages with the quick bar give 3 rows, with messages at 0 and 1 and
        // quick actions at 2; with no unread messages there are 0 rows, so the quick bar never
        // shows alone.
        return unread.isEmpty() ? 0 : unread.size() + (quickActions ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < unread.size() ? TYPE_MESSAGE : TYPE_QUICK_ACTIONS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == TYPE_MESSAGE) {
            return new MessageViewHolder(view);
        }
        view.findViewById(R.id.universal_quick_action_positive).setOnClickListener(v -> {
            if (onQuickActionListener != null) onQuickActionListener.onQuickActionPositive();
        });
        view.findViewById(R.id.universal_quick_action_negative).setOnClickListener(v -> {
            if (onQuickActionListener != null) onQuickActionListener.onQuickActionNegative();
        });
        view.findViewById(R.id.universal_quick_action_reply).setOnClickListener(v -> {
            if (onQuickActionListener != null) onQuickActionListener.onQuickActionReply();
        });
        // The quick-action row needs no binding, so a plain anonymous holder is enough, and
        // onBindViewHolder skips it.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(unread.get(position));
        }
    }
}
