package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

/**
 * Posted on the bus once a picture and its metadata are written.
 */
public class MediaSavedEvent {
    @NonNull
    public final Media media;
    @NonNull
    public final Metadata metadata;

    public MediaSavedEvent(@NonNull Media media, @NonNull Metadata metadata) {
        this.media = media;
        this.metadata = metadata;
    }
}
