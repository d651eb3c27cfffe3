/*
 * Shows a still picture shared during a call, sent from this device or received, and lets
 * annotations be drawn over it. A Bitmap or a content Uri is loaded onto the view on the UI
 * thread. When sending, a copy scaled down off the UI thread is pushed through the sink set by
 * configure, and data channel actions announce start and stop. The current bitmap and the running,
 * sending and receiving flags are static, so all instances share them; stop and Glide's failure
 * callback reset them. The injected capabilities repository is told when screen sharing starts and
 * stops, and touches go straight to the annotations wrapper.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.util.Views;
import com.lanmezo.universal.model.Session;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.Sink;

@SuppressLint("AppCompatCustomView")
@Keep
public class ProgressivexImageView extends ImageView {

    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    /**
     * Set by configure and needed before any sending load; it is pushed to only while sending, and
     * stop stops it.
     */
    private Sink.Progressivex sink;
    @Inject
    @Named("advancedAnnotationsContainer")
    public ViewGroup advancedAnnotationsContainer;

    @Inject
    public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    /**
     * Static, so a picture loaded in one instance outlives the view and restore can show it again.
     */
    private static Bitmap pictureBitmap;
    private static boolean isSending;
    private static boolean isReceiving;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int source;

    public static boolean isRunning() {
        return isRunning;
    }

    private static boolean isRunning;

    public ProgressivexImageView(Context context) {
        super(context);
        init();
    }

    public ProgressivexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressivexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }

    public void configure(Sink.Progressivex pushOnly) {
        this.sink = pushOnly;
    }

    public int getSource() {
        return source;
    }

    public static boolean isSending() {
        return isSending;
    }

    /**
     * Utility to load a new picture from a Bitmap
     */
    @AnyThread
    public void loadBitmap(final Bitmap bitmap, final boolean notify) {
        // Set before posting, so a stop that runs first makes the posted step return early.
        isRunning = true;
        capabilitiesRepository.activateScreenShare();
        if (notify) {
            DataChannelAction.STARTED_PICTURE.send();
        }
        // Kept in the static field for restore and getPictureBitmap; the posted step reads this
        // field rather than the argument.
        pictureBitmap = bitmap;
        post(new Runnable() {
            @Override
            public void run() {
                if (!isRunning) {
                    return;
                }
                setImageBitmap(pictureBitmap);
                setScaleType(ScaleType.FIT_CENTER);
                // In loadBitmap the sending and receiving flags are set only once the posted step
                // runs, unlike loadUri.
                if (notify) {
                    isSending = true;
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the bitmap argument, not the static field, which stop() clears.
                            // The longest side is resized to 1920 before pushing, off the UI
                            // thread.
                            final Bitmap resized = Utils.getResizedBitmap(bitmap, 1920);
                            sink.push(resized);
                        }
                    });
                } else {
                    isReceiving = true;
                }
            }
        });
        // Runs on the calling thread right away, before the picture appears.
        addAdvancedAnnotationView();
    }

    private void addAdvancedAnnotationView() {
        advancedAnnotationsWrapper.setAnchor(this);
        Views.layoutOver(this.advancedAnnotationsContainer, this);
        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
        advancedAnnotationsWrapper.resumeAnnotations(this);
    }

    public static Bitmap getPictureBitmap() {
        return pictureBitmap;
    }

    public static boolean isReceiving() {
        return isReceiving;
    }

    public static Sink.Progressivex getSink(ProgressivexImageView producer) {
        return producer.sink;
    }

    /**
     * Utility to load a new picture from a content Uri
     */
    @AnyThread
    public void loadUri(@NonNull final Uri uri, final boolean notify) {
        // Both flags are set at once here, before the picture has loaded, and
        // InitialRequestListener clears them again if loading fails.
        isRunning = true;
        capabilitiesRepository.activateScreenShare();
        if(notify) {
            DataChannelAction.STARTED_PICTURE.send();
            isSending = true;
        } else {
            isReceiving = true;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                loadInitialData(getContext().getApplicationContext(), uri, notify);
            }
        });
        addAdvancedAnnotationView();
    }

    private void loadInitialData(Context context, Uri uri, final boolean notify) {
        // Loads through the application context, with no disk cache and fit-center scaling,
        // straight into this view; the listener handles pushing and failure.
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter())
                .listener(new InitialRequestListener(this, notify)).into(this);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a drawable the ImageView measures normally.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            // Measures to the largest size with the drawable's aspect ratio that fits both spec
            // sizes, ignoring spec modes. For example, a 1920 x 1080 picture in 1080 x 1920 gives
            // factors 0.5625 and about 1.78; the smaller one wins, giving 1080 x 608 after
            // rounding 607.5.
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final float widthFactor = widthSize / (float) intrinsicWidth;
            final float heightFactor = heightSize / (float) intrinsicHeight;
            final float factor = Math.min(widthFactor, heightFactor);
            setMeasuredDimension(Math.round(intrinsicWidth * factor), Math.round(intrinsicHeight * factor));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the annotation layer aligned with the view whenever its size changes.
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never reach ImageView; the wrapper's result decides whether the event is
        // consumed.
        return advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);
    }

    public void restore(@NonNull final Session session) {
        // The static bitmap wins over the session's Uri. Both reloads pass false, so nothing is
        // pushed or announced and the receiving flag is set.
        if (pictureBitmap != null) {
            loadBitmap(pictureBitmap, false);
        } else if (session.parameters.screenshareContentUri != null) {
            loadUri(session.parameters.screenshareContentUri, false);
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Nullable
    public Bitmap snapshot() {
        return SnapshotKt.getSnapshot(this);
    }

    public void stop() {
        // Does nothing when not running, so repeated calls send STOPPED_PICTURE once.
        if (isRunning) {
            pictureBitmap = null;
            setImageDrawable(null);
            advancedAnnotationsWrapper.processDeleteAll();
            // The sink is stopped only while sending, and before that flag is cleared.
            if (isSending()) {
                sink.stop();
            }
            isRunning = false;
            capabilitiesRepository.stopScreenShare();
            isReceiving = false;
            isSending = false;
            DataChannelAction.STOPPED_PICTURE.send();
            // postInvalidate also works when stop is called off the UI thread.
            postInvalidate();
        }
    }

    /**
     * Listener for the Glide request in loadUri. It holds the view weakly so the pending request
     * does not keep it alive, and it reads and clears the outer class's static flags.
     */
    public static class InitialRequestListener implements RequestListener<Bitmap> {

        private final WeakReference<ProgressivexImageView> ref;
        private final boolean send;

        public InitialRequestListener(ProgressivexImageView view, boolean send) {
            this.ref = new WeakReference<>(view);
            this.send = send;
        }

        /**
         * The static flags are reset and screen share is released here. Returning false lets Glide carry on with its
         * default failure handling for the target.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            final ProgressivexImageView producer = ref.get();
            // Screen share is released only if a load was still running and the view still exists;
            // STOPPED_PICTURE goes out only if this was a sending load.
            if (isRunning && producer != null) {
                producer.capabilitiesRepository.stopScreenShare();
            }
            if (isRunning && send) {
                DataChannelAction.STOPPED_PICTURE.send();
            }
            isSending = false;
            isReceiving = false;
            isRunning = false;
            return false;
        }

        @Override
        public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            final ProgressivexImageView producer = ref.get();
            // Pushes a copy resized to 1920 on its longest side on a background thread, as
            // loadBitmap does. Returning false lets Glide still put the bitmap into the view.
            if (send) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap resized = Utils.getResizedBitmap(resource, 1920);
                        getSink(producer).push(resized);
                    }
                });
            }
            return false;
        }
    }

    /**
     * These three static setters change the shared state for every instance, without the side
     * effects of the load methods or stop.
     */
    public static void setRunning(boolean running) {
        isRunning = running;
    }

    public static void setSending(boolean sending) {
        isSending = sending;
    }

    public static void setReceiving(boolean receiving) {
        isReceiving = receiving;
    }
}
