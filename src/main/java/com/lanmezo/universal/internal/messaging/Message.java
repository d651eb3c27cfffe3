/*
 * Models a chat message as an incoming or outgoing variant over shared content, timestamp, uid and
 * role fields. Callers get a builder from the static factories, chain setters and call build().
 * Each builder subclass narrows the setter return types so chains keep their type, and copies its
 * extra flag (read or success) onto the built message. The constructors are private, so messages
 * can only be made through these builders.
 */
package com.lanmezo.universal.internal.messaging;

/**
 * The private constructor means only the nested Incoming and Outgoing classes can extend or create
 * a Message.
 */
public abstract class Message {
	public static Message.Builder.Incoming newIncomingMessage() {
		return new Builder.Incoming();
	}

	public static Message.Builder.Outgoing newOutgoingMessage() {
		return new Builder.Outgoing();
	}

	public final String      content;
	public final long        timestamp;
	public final String      uid;
	public final String      role;

	private Message(final long timestamp, final String uid, final String content, final String role) {
		this.timestamp = timestamp;
		this.uid = uid;
		this.content = content;
		this.role = role;
	}

	public String content() {
		return content;
	}

	public String role() {
	    return role;
    }

	public long timestamp() {
		return timestamp;
	}

	public String uid() {
		return uid;
	}

	/**
	 * Only the read flag can change after construction; the other fields are final.
	 */
	public static final class Incoming extends Message {
		private boolean read = false;

		private Incoming(final long timestamp, final String uid, final String content, final String role) {
			super(timestamp, uid, content, role);
		}

		public boolean isRead() {
			return read;
		}

		public void read(final boolean read) {
			this.read = read;
		}

		@Override
		public String toString() {
			return "Incoming{" + "timestamp=" + timestamp() + ", role=" + role() + '\'' + ", content='" + content() + '\'' + ", uid='" + uid() + '\'' + ", read=" + read + '}';
		}
	}

	public static final class Outgoing extends Message {
		private boolean success;

		/**
		 * Passes an empty role; the builder uses the four-argument constructor, which passes its
		 * role through unchanged, null included.
		 */
		private Outgoing(final long timestamp, final String uid, final String content) {
			super(timestamp, uid, content, "");
		}

		private Outgoing(final long timestamp, final String uid, final String content, final String role) {
			super(timestamp, uid, content, role);
		}

		public boolean isSuccess() {
			return success;
		}

		public void success(final boolean success) {
			this.success = success;
		}
	}

	@SuppressWarnings("WeakerAccess")
	public abstract static class Builder {
		public String content;
		public String role;
		/**
		 * Set when the builder is created, not when build() runs, so a builder made at t=1000 and
		 * built at t=5000 yields timestamp 1000 unless timestamp() is called.
		 */
		public long timestamp = System.currentTimeMillis();
		public String uid;

		public Builder content(final String s) {
			content = s;
			return this;
		}

		public Builder role(final String s) {
			role = s;
			return this;
		}

		public Builder timestamp(final long t) {
			timestamp = t;
			return this;
		}

		public Builder uid(final String s) {
			uid = s;
			return this;
		}

		/**
		 * Fields never set stay null when passed to the message; nothing is checked here.
		 */
		public abstract Message build();

		/**
		 * Its setters override the base ones with an Incoming return type, so
		 * newIncomingMessage().content("hi").read(true) compiles without a cast.
		 */
		public static final class Incoming extends Builder {
			private boolean read = false;

			public Incoming read(final boolean b) {
				read = b;
				return this;
			}

			@Override
			public Message.Incoming build() {
				final Message.Incoming message = new Message.Incoming(timestamp, uid, content, role);
				message.read(read);
				return message;
			}

			@Override
			public Incoming content(final String s) {
				super.content(s);
				return this;
			}

			@Override
			public Incoming role(String s) {
				// Writes the field directly instead of calling super.role; the effect is the same.
				role = s;
				return this;
			}

			@Override
			public Incoming timestamp(final long t) {
				super.timestamp(t);
				return this;
			}

			@Override
			public Incoming uid(final String s) {
				super.uid(s);
				return this;
			}
		}

		public static final class Outgoing extends Builder {
			private boolean success;

			public Outgoing success(final boolean b) {
				success = b;
				return this;
			}

			@Override
			public Message.Outgoing build() {
				final Message.Outgoing message = new Message.Outgoing(timestamp, uid, content, role);
				message.success(success);
				return message;
			}

			@Override
			public Outgoing content(final String s) {
				super.content(s);
				return this;
			}

			@Override
			public Outgoing role(final String s) {
				role = s;
				return this;
			}

			@Override
			public Outgoing timestamp(final long t) {
				super.timestamp(t);
				return this;
			}

			@Override
			public Outgoing uid(final String s) {
				super.uid(s);
				return this;
			}
		}
	}
}
