package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

/**
 * Data Channel Out-Of-Band Event class.
 */
public final class DataChannelOutOfBandEvent extends DataChannelEvent {
    private final int id;
    @Nullable
    private final String uid;
    @Nullable
    private final byte[] payload;

    /**
     * Internal constructor.
     *
     * @param dataChannel a {@link DataChannelModule} object.
     * @param id          message identifier.
     * @param uid         sender identifier.
     * @param payload     received message payload.
     */
    public DataChannelOutOfBandEvent(@NonNull final net.midanex.sdk.DataChannelModule dataChannel, final int id, @Nullable final String uid, @Nullable final byte[] payload) {
        super(dataChannel);
        this.id = id;
        // uid may be null; it is passed to ack unchanged.
        this.uid = uid;
        // payload is kept by reference, not copied.
        this.payload = payload;
    }

    /**
     * Acknowledgement method.
     * <p>The method should be used for linking to a specific message in order to confirm that it was antecedent of the ACK.
     *
     * @param flag result value - 0x0 means OK; 0xff means BAD; any number between 0x1 and 0xfe means custom value.
     * @return true when ACK is valid
     * <p>and false when arguments are not valid.</p>
     */
    public final boolean ack(@IntRange(from = 0, to = 255) final int flag) {
        // Passes this message's uid and id, together with flag, to DataChannelModule.ack and
        // returns its result. This method checks neither the flag range nor a null uid.
        return dataChannel().ack(uid, id, flag);
    }

    /**
     * Identifier of received message.
     *
     * @return message identifier.
     */
    public int id() {
        return id;
    }

    /**
     * Received message payload, as a byte array.
     *
     * @return byte array containing the message payload.
     */
    @Nullable
    public byte[] payload() {
        return payload;
    }

    @Override
    public String toString() {
        return "DataChannelOutOfBandEvent{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", payload=" + (payload != null ? payload.length : -1) +
                '}';
    }

    /**
     * Sender identifier.
     *
     * @return uid from which we received the message.
     */
    @Nullable
    public String uid() {
        return uid;
    }
}
