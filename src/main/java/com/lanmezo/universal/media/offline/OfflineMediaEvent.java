package com.lanmezo.universal.media.offline;

/**
 * Posted on the bus as an offline upload goes: while active, the file being sent (1-based) of the
 * total; a last one, not active, when it ends.
 */
public class OfflineMediaEvent {
    public final boolean active;
    public final int total;
    public final int current;

    public OfflineMediaEvent(boolean active, int total, int current) {
        this.active = active;
        this.total = total;
        this.current = current;
    }
}
