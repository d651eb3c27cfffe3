package com.lanmezo.lanmezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's media retriever: Robolectric's gives only the frames a test registers, a phone's
 * decodes the video. The stand-in camera's recordings (stubs/camerax VideoCapture) hold their frame
 * as a picture: that picture is the video's frame. Registered for every run in robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private Context context;
    private Uri uri;

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        this.context = context;
        this.uri = uri;
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        Bitmap frame = super.getFrameAtTime();
        if (frame != null || uri == null) return frame;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
