package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

/**
 * Data Channel In-Band Event class.
 */
public final class DataChannelInBandEvent extends DataChannelEvent {
    @Nullable
    private final byte[] payload;

    /**
     * Internal constructor.
     *
     * @param dataChannel a {@link DataChannelModule} object.
     * @param payload     received message payload.
     */
    public DataChannelInBandEvent(@NonNull final DataChannelModule dataChannel, @Nullable final byte[] payload) {
        super(dataChannel);
        // The array is stored by reference, not copied, so changes made by the caller or a reader
        // show up in this event.
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "DataChannelInBandEvent{" +
                "payload=" + (payload != null ? payload.length : -1) +
                '}';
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
}
