/*
 * Shows an append-only in-memory list of messages in a RecyclerView, with one row layout for every
 * item. Each holder fills in the text, local time and sender name and picks colours by message
 * kind. Taps and long presses on the text go to listeners set on the adapter, but only when no
 * text is selected. Listeners must be set before rows bind, and recycled holders are unbound so
 * stale rows drop their callbacks.
 */
package com.lanmezo.universal.internal.messaging;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.universal.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {
	public static class MessageViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The layout resource id also serves as the view type; onCreateViewHolder inflates the
		 * view type directly as a layout.
		 */
		public static final int LAYOUT = R.layout.universal_item_message;

		@Nullable
		public Message                    message;
		@SuppressWarnings("WeakerAccess")
		private OnMessageClickListener  onMessageClickListener;
		@SuppressWarnings("WeakerAccess")
		private OnMessageLongClickListener onMessageLongClickListener;
		public final LinearLayout        root;
		public final TextView           displayName;
		public final TextView           text;
		public final TextView           time;

		private final int defaultTextColor;

		private final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final @NonNull View v) {
				// The tap is dropped when nothing is bound, no listener is set, the holder has no
				// adapter position, or the text has a selection (both ends −1 means none).
				if (MessageViewHolder.this.message != null && MessageViewHolder.this.onMessageClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && text.getSelectionStart() == -1 && text.getSelectionEnd() == -1)
						MessageViewHolder.this.onMessageClickListener.onMessageClick(MessageViewHolder.this.message, MessageViewHolder.this);
			}
		};

		private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final @NonNull View v) {
				// Returns false without calling the listener unless every guard passes, so the
				// press is left to the view's own handling, text selection included.
				return MessageViewHolder.this.message != null && MessageViewHolder.this.onMessageLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && text.getSelectionStart() == -1 && text.getSelectionEnd() == -1 && MessageViewHolder.this.onMessageLongClickListener.onMessageLongClick(MessageViewHolder.this.message, MessageViewHolder.this);
			}
		};

		@SuppressLint("SimpleDateFormat")
		private String formatDate(final long milliseconds) {
			DateFormat df = new SimpleDateFormat("HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliseconds);
			df.setTimeZone(TimeZone.getDefault());
			return df.format(calendar.getTime());
		 }

		public MessageViewHolder(final View itemView) {
			super(itemView);

			root = itemView.findViewById(R.id.message_box);
			displayName = itemView.findViewById(R.id.universal_name);
			text = itemView.findViewById(R.id.universal_textview);
			time = itemView.findViewById(R.id.universal_time);

			defaultTextColor = text.getCurrentTextColor();
		}

		public void onBind(@NonNull final Message message, @Nullable final OnMessageClickListener onMessageClickListener, @Nullable final OnMessageLongClickListener onMessageLongClickListener) {
			this.message = message;

			text.setText(message.content());

			// A null listener argument leaves any listener from an earlier bind in place until
			// onUnbind clears it.
			if (onMessageClickListener != null) {
				text.setOnClickListener(onClickListener);
				MessageViewHolder.this.onMessageClickListener = onMessageClickListener;
			}

			if (onMessageLongClickListener != null) {
				text.setOnLongClickListener(onLongClickListener);
				MessageViewHolder.this.onMessageLongClickListener = onMessageLongClickListener;
			}
			time.setText(formatDate(message.timestamp));
			text.setTextColor(Color.parseColor("#171717"));

			String role = null;
			if (message.role != null && message.role.length() > 0) {
				// Capitalises only the first character, so "guest" becomes "Guest"; a null or
				// empty role becomes "".
				role = message.role.substring(0, 1).toUpperCase() + message.role.substring(1);
			} else {
				role = ""; // to get rid of null response
			}

			if (message instanceof Message.Incoming) {
				// "guest" or "host" shows "uid (Guest)" or "uid (Host)"; other roles show the uid
				// alone; a null role shows the empty string and the literal "null" shows "Null".
				if ("guest".equals(message.role) || "host".equals(message.role)) {
					displayName.setText(message.uid + " (" + role + ")");
				} else if (message.role != null && !message.role.equals("null")) {
					displayName.setText(message.uid);
				} else {
					displayName.setText(role);
				}
				text.setGravity(Gravity.START);
				root.setBackgroundColor(Color.parseColor("#d9d9d9"));
			} else if (message instanceof Message.Outgoing) {
				// Outgoing rows have no sender name and are aligned to the end.
				displayName.setText(null);
				text.setGravity(Gravity.END);
				root.setBackgroundColor(Color.parseColor("#e5f2ff"));
			}
		}

		/**
		 * Clearing message makes the click guards ignore any callback that arrives after
		 * recycling.
		 */
		public void onUnbind() {
			if (onMessageClickListener != null) {
				text.setOnClickListener(null);
				onMessageClickListener = null;
			}
			if (onMessageLongClickListener != null) {
				text.setOnLongClickListener(null);
				onMessageLongClickListener = null;
			}
			text.setText(null);
			message = null;
		}
	}

	@SuppressWarnings("WeakerAccess")
	@NonNull
	private final List<Message> messages = new ArrayList<>();

	private OnMessageClickListener     onMessageClickListener;
	private OnMessageLongClickListener onMessageLongClickListener;

	private Message getItem(final int position) {
		return messages.get(position);
	}

	public void addMessage(@NonNull final Message message) {
	    messages.add(message);
		// The new item is always last, so a list of 3 becomes 4 and position 3 is reported.
		notifyItemInserted(messages.size() - 1);
	}

	public void addMessages(@NonNull final List<Message> messages) {
		// Returns early so an empty batch sends no zero-count notification.
		if (messages.isEmpty())
			return;

		// Read before addAll: with 5 existing and 2 added, the range reported starts at 5 with
		// count 2.
		final int start = this.messages.size();
		this.messages.addAll(messages);
		notifyItemRangeInserted(start, messages.size());
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public int getItemViewType(final int position) {
		return getItem(position) != null ? MessageViewHolder.LAYOUT : -1;
	}

	public void setOnMessageClickListener(@Nullable final OnMessageClickListener onMessageClickListener) {
		this.onMessageClickListener = onMessageClickListener;
	}

	public void setOnMessageLongClickListener(@Nullable final OnMessageLongClickListener onMessageLongClickListener) {
		this.onMessageLongClickListener = onMessageLongClickListener;
	}

	@Override
	public void onBindViewHolder(final MessageViewHolder holder, final int position) {
		// Passes the adapter's current listeners, so changing them later affects only rows bound
		// afterwards.
		holder.onBind(messages.get(position), onMessageClickListener, onMessageLongClickListener);
	}

	@Nullable
	@Override
	public MessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		// Any view type other than LAYOUT gets no holder, even though it is still inflated as a
		// layout.
		return viewType == MessageViewHolder.LAYOUT ? new MessageViewHolder(itemView) : null;
	}

	@CallSuper
	@Override
	public void onViewRecycled(MessageViewHolder holder) {
		super.onViewRecycled(holder);
		// Unbinds after the framework's handling so listeners and text don't leak into the next
		// bind.
		holder.onUnbind();
	}

	public interface OnMessageClickListener {
		void onMessageClick(final @NonNull Message message, final @NonNull MessageViewHolder holder);
	}

	public interface OnMessageLongClickListener {
		boolean onMessageLongClick(final @NonNull Message message, final @NonNull MessageViewHolder holder);
	}
}
