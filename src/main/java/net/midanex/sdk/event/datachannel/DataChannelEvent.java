package net.midanex.sdk.event.datachannel;

import androidx.annotation.NonNull;

import net.midanex.sdk.DataChannelModule;

/**
 * Base of the data channel events, carrying the module that received them.
 */
public abstract class DataChannelEvent {
    @NonNull
    private final DataChannelModule dataChannel;

    public DataChannelEvent(@NonNull DataChannelModule dataChannel) {
        this.dataChannel = dataChannel;
    }

    @NonNull
    public DataChannelModule dataChannel() {
        return dataChannel;
    }
}
