/*
 * Runs the in-call chat dialog: it builds an AlertDialog with a custom layout, wires the input
 * field and message list, and loads the existing history from Messaging. Sending goes through
 * Messaging and appends the result locally. Incoming messages arrive as bus events between
 * onCreate and onDestroy and are marked read as they are shown. An unsent draft is stored as
 * pending in Messaging when the fragment is destroyed and restored the next time the dialog opens.
 */
package com.lanmezo.universal.internal.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.annotation.KeepName;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.UiUtils;
import com.lanmezo.universal.util.Utils;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

@KeepName
public class MessagesDialogFragment extends BaseDialogFragment implements TextView.OnEditorActionListener, MessagesAdapter.OnMessageClickListener, MessagesAdapter.OnMessageLongClickListener, TextWatcher, View.OnFocusChangeListener {
	private static final String FRAGMENT_TAG = "MessagesDialogFragment";

	/**
	 * Counts as shown if the dialog is visible or, failing that, if the tagged fragment is
	 * resumed.
	 */
	public static boolean isShown(final FragmentManager manager) {
		final Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
		if (fragment instanceof MessagesDialogFragment) {
			final Dialog dialog = ((MessagesDialogFragment)fragment).getDialog();
			if (dialog != null && dialog.isShowing()) return true;
		}
		return fragment != null && fragment.isResumed();
	}

	public static void show(final FragmentManager manager) {
		final FragmentTransaction transaction = manager.beginTransaction();
		// The add happens only when no tagged fragment exists, but the transaction is committed
		// either way.
		if (manager.findFragmentByTag(FRAGMENT_TAG) == null)
			transaction.add(new MessagesDialogFragment(), FRAGMENT_TAG);
		transaction.commitAllowingStateLoss();
	}

	private final Rtcc rtcc = Rtcc.instance();
	@NonNull
	private final Messaging messaging	= Messaging.from(rtcc, rtcc.call().get());
	private final Session session = Session.get();

	private MessagesAdapter adapter;
	
	private EditText editText;

	private LinearLayoutManager layoutManager;
	private RecyclerView        recyclerView;
	private ImageView send;

	private void init(final Dialog dialog) {
		// Keeps the keyboard open and resizes the window so the input stays above it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// The title icon set in onCreateDialog is used as the close button.
		final View close = dialog.findViewById(android.R.id.icon);
		if (close != null)
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					MessagesDialogFragment.this.dismiss();
				}
			});

		send = dialog.findViewById(R.id.universal_messages_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendMessage();
			}
		});

		editText = dialog.findViewById(R.id.universal_messages_input);
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getResources().getInteger(R.integer.universal_messages_max_input_length))});
		editText.setOnEditorActionListener(this);
		editText.setOnFocusChangeListener(this);
		editText.addTextChangedListener(this);
		editText.requestFocus();
		// Restores the draft and puts the cursor at its end.
		final String pending = messaging.getPendingMessage();
		if (pending != null) {
			editText.setText(pending);
			editText.setSelection(editText.getText().length());
		}
		// Sets the send button's initial state; with no draft, setText never runs and no change
		// event would fire.
		afterTextChanged(editText.getText());

		adapter = new MessagesAdapter();
		layoutManager = new LinearLayoutManager(getActivity());
		// Anchors the list to the bottom so the newest messages are visible.
		layoutManager.setStackFromEnd(true);
		recyclerView = dialog.findViewById(R.id.universal_messages_recyclerview);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(final int positionStart, final int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);

				// Before the first layout there is nothing to scroll; that is also the case for
				// the history batch added at the end of init.
				if (MessagesDialogFragment.this.layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION) {
					// nothing is laid out yet, so don't force the recycler to scroll
					return;
				}

				// scroll to the newest message
				MessagesDialogFragment.this.recyclerView.scrollToPosition(MessagesDialogFragment.this.adapter.getItemCount() - 1);

			}
		};
		// Registered before the initial addMessages, so that insert also reaches the observer but
		// returns early.
		adapter.registerAdapterDataObserver(adapterDataObserver);

		adapter.setOnMessageClickListener(this);
		adapter.setOnMessageLongClickListener(this);
		adapter.addMessages(messaging.get());
	}

	private void sendMessage() {
		final Editable text = editText.getText();
		// Empty input is ignored; clearing the text afterwards fires afterTextChanged, which
		// disables send again.
		if (TextUtils.isEmpty(text)) return;
		final Message.Outgoing message = messaging.send(text.toString(), session);
		adapter.addMessage(message);
		text.clear();
	}

	@Override
	public void afterTextChanged(final Editable s) {
		send.setEnabled(!TextUtils.isEmpty(s));
	}

	@CallSuper
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@CallSuper
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here so onMessageReceivedEvent gets bus events until onDestroy unregisters.
		rtcc.bus().register(this);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
		final Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.universal_messages_dialog_title).setIcon(R.drawable.universal_ic_close_black_24dp).setView(R.layout.universal_dialog_messages).create();
		// Shown before init because an AlertDialog installs its content on show; before that the
		// findViewById calls in init would find nothing.
		dialog.show();
		init(dialog);
		return dialog;
	}

	@CallSuper
	@Override
	public void onDestroy() {
		super.onDestroy();
		rtcc.bus().unregister(this);
		// editText is null if the dialog was never created; an empty draft is stored as null so
		// nothing is restored later.
		final Editable text = editText != null ? editText.getText() : null;
		messaging.setPending(!TextUtils.isEmpty(text) ? text.toString() : null);
	}

	@CallSuper
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@CallSuper
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Only the IME send action is consumed; other actions return false for default handling.
		if (EditorInfo.IME_ACTION_SEND == actionId) {
			sendMessage();
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			// Posted so the keyboard request runs after the focus change has finished.
			v.post(new Runnable() {
				@Override
				public void run() {
					UiUtils.showSoftKeyboard(v);
				}
			});
		}
	}

	@Override
	public void onMessageClick(@NonNull final Message message, @NonNull final MessagesAdapter.MessageViewHolder holder) {
	}

	@Override
	public boolean onMessageLongClick(@NonNull final Message message, @NonNull final MessagesAdapter.MessageViewHolder holder) {
		// A long press copies the message text to the clipboard, shows a toast and returns true to
		// consume the press.
		final Context context = getActivity().getApplicationContext();
		Utils.copyToClipboard(context, message.content());
		Toast.makeText(context, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Event
	public void onMessageReceivedEvent(@NonNull final Message.Incoming message) {
		// Marked read before it is added, since the user is viewing the open dialog.
		message.read(true);
		adapter.addMessage(message);
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}
