package net.midanex.sdk.event.datachannel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;

/**
 * Data Channel ACK event class.
 */
public final class DataChannelAckEvent extends DataChannelEvent {
    private final int id;
    @Nullable
    private final String uid;
    /**
     * The range 0 to 255 fits one unsigned byte: 0 means OK, 255 means BAD, and 1 to 254 are
     * custom values.
     */
    @IntRange(from = 0, to = 255)
    private final int flag;

    /**
     * Internal constructor.
     *
     * @param dataChannel a {@link DataChannelModule} object.
     * @param id          identifier of sent message.
     * @param flag        result value - 0x0 means OK; 0xff means BAD; any number between 0x1 and 0xfe means custom value.
     * @param uid         receiver identifier.
     */
    public DataChannelAckEvent(@NonNull final DataChannelModule dataChannel, final int id, @IntRange(from = 0, to = 255) final int flag, @Nullable final String uid) {
        super(dataChannel);
        this.id = id;
        // The range annotation is not checked at run time; a value such as 256 or -1 is stored
        // unchanged.
        this.flag = flag;
        this.uid = uid;
    }

    /**
     * Ack event flag value.
     *
     * @return a flag specifying the message status. 0x0 means OK; 0xff means BAD; any number between 0x1 and 0xfe can be used as custom value.
     */
    @IntRange(from = 0, to = 255)
    public int flag() {
        return flag;
    }

    /**
     * The identifier of sent message.
     *
     * @return identifier of message.
     */
    public int id() {
        return id;
    }

    @Override
    public String toString() {
        return "DataChannelAckEvent{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", flag=" + flag +
                '}';
    }

    /**
     * Receiver identifier.
     *
     * @return uid to which we sent the message.
     */
    @Nullable
    public String uid() {
        // May be null; toString then prints uid='null'.
        return uid;
    }
}
