package net.midanex.sdk.event.presence;

/**
 * Both values are stored as given, with no range check, so negatives are possible.
 */
public final class RosterEvent {

    private final int delta;
    private final int size;

    public RosterEvent(final int delta, final int size) {
        this.delta = delta;
        this.size  = size;
    }

    /**
     * Returns Contact delta
     *
     * @return contact delta
     */
    public int delta() {
        return this.delta;
    }

    /**
     * Returns Contact size
     *
     * @return contact size
     */
    public int size() {
        return this.size;
    }

    /**
     * @return string representation of this object
     */
    @Override
    public String toString() {
        return "RosterEvent{" + "delta=" + this.delta + ", size=" + this.size + '}';
    }

}
