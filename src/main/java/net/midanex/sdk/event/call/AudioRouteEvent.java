package net.midanex.sdk.event.call;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;

/**
 * This event is fired to notify about changes in the audio interface.
 */
public final class AudioRouteEvent extends CallEvent {

    private final AudioModule.AudioRoute route;

    /**
     * The route is stored as given with no null check, so route() returns null if null was passed
     * in.
     */
    public AudioRouteEvent(final Call call, final AudioModule.AudioRoute route) {
        super(call);
        this.route = route;
    }

    /**
     * Audio route state.
     *
     * @return current audio interface for playing sound.
     */
    public AudioModule.AudioRoute route() {
        return route;
    }

    @Override
    public String toString() {
        return "AudioRouteEvent{" +
                "call=" + call.id() +
                ", route=" + route +
                '}';
    }
}
