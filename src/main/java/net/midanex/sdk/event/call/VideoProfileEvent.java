package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;

/**
 * Video profile event holder.
 */
public final class VideoProfileEvent extends CallEvent {
    @NonNull
    private final VideoModule.Profile profile;

    /**
     * Internal constructor.
     *
     * @param call    A {@link Call} object.
     * @param profile A {@link VideoModule.Profile} object.
     */
    public VideoProfileEvent(final Call call, @NonNull final VideoModule.Profile profile) {
        super(call);
        // The profile is stored as passed and returned unchanged by profile(); @NonNull is not
        // enforced at run time, so a null argument stays null.
        this.profile = profile;
    }

    /**
     * Video profile event state.
     *
     * @return the video profile of this event.
     */
    public VideoModule.Profile profile() {
        return profile;
    }

    @Override
    public String toString() {
        return "VideoProfileEvent{" +
                "call=" + call.id() +
                ", profile=" + profile +
                '}';
    }
}
