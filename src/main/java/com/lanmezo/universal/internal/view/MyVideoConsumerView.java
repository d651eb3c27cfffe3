/*
 * Draws the remote participant's video, placed either full screen or as a bottom-left floating
 * thumbnail, with the annotations layer anchored on it from start. configure must run before
 * updatePosition, the touch focus request and updateCameraZoom, which read the session, data
 * channel and remote state it stores. paused, resumed and updateCameraZoom only store state and
 * invalidate; onDraw then paints the dim layer and the zoom label over the frame.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.R;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoConsumer;

/**
 * Shows the remote participant's video, full screen or as a floating thumbnail, with the
 * annotations over it. A tap the annotations leave asks the remote camera to focus; while the
 * remote camera is paused the picture is dimmed, and its zoom is shown while zoomed.
 */
public class MyVideoConsumerView extends FrameView implements VideoConsumer {

    @Inject
    public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    @Inject
    @Named("advancedAnnotationsContainer")
    public ViewGroup advancedAnnotationsContainer;
    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    /**
     * Paint for the zoom label. Its text size is set once in init at 16 sp from the scaled
     * density, so 32 px at a scale of 2.
     */
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect floatingRect = new Rect();
    /**
     * May stay null; without it taps send no focus request.
     */
    @Nullable
    private DataChannelModule dc;
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private Session session;
    private VideoPlayerWrapper videoPlayerWrapper;
    private RemoteState remoteState;
    /**
     * Non-null only while the view floats: updatePosition creates it on leaving full screen, and
     * stops and drops it on going full screen.
     */
    @Nullable
    private FloatingListener floatingListener;
    private boolean isStarted;
    private boolean isPaused;
    /**
     * Zoom read from the remote state; 0 or less draws no label.
     */
    private float zoom;

    public MyVideoConsumerView(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        overlayPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }

    public void configure(@Nullable DataChannelModule dc, SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig,
                          @NonNull Session session, VideoPlayerWrapper videoPlayerWrapper, @NonNull RemoteState remoteState) {
        this.dc = dc;
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.session = session;
        this.videoPlayerWrapper = videoPlayerWrapper;
        this.remoteState = remoteState;
    }

    @Override
    public void onBind(@NonNull Participant participant) {
    }

    @Override
    public void onStart() {
        isStarted = true;
        advancedAnnotationsWrapper.setAnchor(this);
        advancedAnnotationsWrapper.layoutOver(this, this);
        advancedAnnotationsWrapper.resumeAnnotations(this);
    }

    @Override
    public void onStop() {
        isStarted = false;
        clearFrame();
    }

    @Override
    public void onUnbind() {
        isStarted = false;
        clearFrame();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onFrame(@NonNull Frame frame) {
        showFrame(frame);
    }

    public void paused() {
        isPaused = true;
        invalidate();
    }

    public void resumed() {
        isPaused = false;
        invalidate();
    }

    public void updateCameraZoom() {
        // The remote zoom is read only here, so the label lags until this is called after the
        // remote zoom changes.
        zoom = remoteState.cameraZoom();
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (isPaused) {
            // 0x99000000 is black at alpha 0x99 (153 of 255), about 60% opaque, drawn over the
            // frame.
            canvas.drawColor(0x99000000);
        }
        if (zoom > 0f) {
            overlayPaint.setColor(Color.WHITE);
            // The label shows 1 plus the zoom with one decimal, so zoom 0.5 gives x1.5; Locale.US
            // keeps the decimal point a dot. It sits one text size from the left and two from the
            // top.
            canvas.drawText("x" + String.format(Locale.US, "%.1f", 1f + zoom), overlayPaint.getTextSize(), overlayPaint.getTextSize() * 2, overlayPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (floatingListener != null) {
            // While floating, the listener is asked to fix its position for the new size; in full
            // screen there is no listener.
            floatingListener.fixPosition(true);
        }
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final boolean consumed = advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);
        // Focus is requested once per gesture, when the finger lifts, and only when the
        // annotations did not take the touch.
        if (!consumed && event.getActionMasked() == MotionEvent.ACTION_UP && dc != null) {
            DataChannelAction.FOCUS.send(dc);
        }
        // Always true, so Android keeps sending this view the rest of each gesture, including the
        // ACTION_UP the focus check waits for.
        return true;
    }

    /** Full screen when the session's rules say so, else a floating thumbnail at bottom left. */
    @SuppressLint("RtlHardcoded")
    public void updatePosition() {
        final boolean fullscreen = Utils.videoConsumerToFullscreen(session, Rtcc.instance().call().get());
        // The cast requires the view to sit in a FrameLayout, whose params carry gravity.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (fullscreen) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            if (floatingListener != null) {
                floatingListener.stop();
                floatingListener = null;
            }
        } else {
            final int size = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_size);
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.width = size;
            layoutParams.height = size;
            setLayoutParams(layoutParams);
            // The listener is made only on the switch into the floating state; later calls while
            // floating leave it and its position as they are.
            if (floatingListener == null) {
                floatingListener = new FloatingListener(this, true, true);
                FloatingListener.getSafeRect(floatingListener, floatingRect, margin(), systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
                floatingListener.start(floatingRect);
            }
        }
        // Thumbnail effects follow the mode: on while floating, off in full screen.
        ViewUtils.applyThumbnailEffects(this, !fullscreen);
    }

    public void onVisibilityChange() {
        if (floatingListener != null) {
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin(), systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    private int margin() {
        return getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
    }
}
