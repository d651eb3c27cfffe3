/*
 * Image view that shares the picture it shows. Each setImageBitmap both displays the bitmap and
 * remembers it; send() pushes the remembered bitmap to the share sink only while a sink is bound
 * and the share is started. onBind stores the sink, and onStart marks the share as running and
 * pushes the picture already shown. onStop pauses pushing, and onUnbind stops pushing and drops
 * the sink.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;

/**
 * Shares a picture: shows it and sends it through the share sink while the share runs.
 */
public class ScreenshareProducerView extends ImageView implements ScreenshareProducer {

    @Nullable
    private Sink.Screenshare sink;
    @Nullable
    private Bitmap bitmap;
    private boolean isStarted;

    public ScreenshareProducerView(Context context) {
        super(context);
    }

    public ScreenshareProducerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        send();
    }

    private void send() {
        // Fields are copied into locals so the null checks and the push see the same values.
        Sink.Screenshare sink = this.sink;
        Bitmap bitmap = this.bitmap;
        if (isStarted && sink != null && bitmap != null) sink.push(bitmap);
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink) {
        this.sink = sink;
    }

    @Override
    public void onStart() {
        isStarted = true;
        send();
    }

    @Override
    public void onStop() {
        isStarted = false;
    }

    @Override
    public void onUnbind() {
        isStarted = false;
        sink = null;
    }
}
