/*
 * Hosts the local video producer views in a frame that sizes itself to the active producer's
 * picture and paints a collimator overlay above its children. It also switches between a
 * full-screen layout and a small floating thumbnail. Construction injects the annotations wrapper
 * and prepares the overlay. configure must then supply the call, session and screen helpers before
 * updatePosition or onVisibilityChange run, since both read them. setActiveProducer picks the
 * producer that drives measuring and touch handling. The FloatingListener field marks thumbnail
 * mode: while it is set, touches get the default view handling instead of zoom and annotations.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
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
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.util.Dimension;

public class MyVideoProducerWrapper extends FrameLayout {

    /**
     * Looked up by id only in onFinishInflate, so it is assigned only when the children come from
     * an inflated layout; onTouchEvent compares it by identity with the active producer.
     */
    @NonNull
    private MyVideoProducerCameraView  cameraProducer;

    /**
     * Producer whose preview size drives onMeasure and whose started and paused state gates touch
     * handling; null until setActiveProducer is called.
     */
    @Nullable
    private MyVideoProducer activeProducer;
    @Nullable
    private Call call;
    private SystemUiHelper systemUiHelper;
    private VideoPlayerWrapper   videoPlayerWrapper;
    private Session session;
    private SystemBarConfig systemBarConfig;
    private final Collimator collimator = new Collimator();

    /**
     * Non-null exactly while the view is shown as a floating thumbnail; updatePosition creates and
     * clears it.
     */
    @Nullable
    private FloatingListener floatingListener;
    @Inject
    public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    /**
     * Reused output of the measuring helpers, so onMeasure allocates nothing per pass.
     */
    @NonNull
    private final Dimension measureDim = new Dimension();
    /**
     * Reused rectangle that receives the safe area the thumbnail may move within.
     */
    @NonNull
    private final Rect floatingRect = new Rect();


    public MyVideoProducerWrapper(Context context) {
        super(context);
        init();
    }
    public MyVideoProducerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyVideoProducerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Returns before reaching the injector so the layout editor preview can render the view.
        if (isInEditMode()) {
            return;
        }
        // Clears the skip-drawing flag a FrameLayout sets by default, since this view paints the
        // overlay itself.
        setWillNotDraw(false);
        collimator.init(this);
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }


    public void configure(@Nullable final Call call,
                          final SystemUiHelper systemUiHelper,
                          final SystemBarConfig systemBarConfig,
                          @NonNull final Session session,
                          final VideoPlayerWrapper videoPlayerWrapper) {
        this.call = call;
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.session = session;
        this.videoPlayerWrapper = videoPlayerWrapper;
        final Usecase usecase = session.usecase;
        {
            // Ratio and safe area are optional per use case; a null leaves the collimator's
            // current value untouched.
            final Float ratio = usecase.ocrRatio();
            if (null != ratio) {
                collimator.ratio(ratio);
            }
        }
        {
            final Float safeArea = usecase.ocrSafeArea();
            if (null != safeArea) {
                // The safe area is halved before it reaches the collimator, so 0.8 becomes 0.4.
                collimator.safeArea(safeArea / 2f);
            }
        }
        // Visibility follows the session parameter here; showCollimator can change it later.
        collimator.show(session.parameters.showCollimator);
    }

    @Override
    public void dispatchDraw(final Canvas canvas) {
        // A failure while drawing the children is logged and swallowed, so the overlay below is
        // still painted on top of whatever was drawn.
        try {
            // Draw our child views
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Universal.logger().e(e);
        }
        // Draw overlay
        collimator.draw(canvas);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cameraProducer = findViewById(R.id.universal_video_producer_camera);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The local takes the active producer, not the camera field, and both fields are read once
        // so the checks and uses below see the same values.
        final MyVideoProducer cameraProducer = activeProducer;
        final Call call = this.call;
        // Measuring has three sources. With no producer, the specs alone are used. A known preview
        // size is fitted into the specs. Without a preview size, the camera view falls back to the
        // call's video profile and the portrait resource, while any other producer, or a missing
        // call, uses the specs alone.
        if (null == cameraProducer) {
            net.midanex.sdk.util.ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        } else {
            final Point previewSize = cameraProducer.getPreviewSize();
            if (null == previewSize) {
                if (cameraProducer instanceof MyVideoProducerCameraView && null != call) {
                    net.midanex.sdk.util.ViewUtils.measureWithVideoProfile(measureDim,
                            call.parameters().videoProfile(),
                            getResources().getBoolean(R.bool.universal_isPortrait),
                            widthMeasureSpec,
                            heightMeasureSpec);
                } else {
                    net.midanex.sdk.util.ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                net.midanex.sdk.util.ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // Every branch writes into measureDim, so it is applied once here.
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final FloatingListener floatingListener = this.floatingListener;
        if (null != floatingListener) {
            // Lets the thumbnail re-place itself after its size changes, before the overlay
            // rectangle is recomputed.
            floatingListener.fixPosition(true);
        }
        // The collimator rectangle follows the new size, and invalidate repaints the overlay with
        // it.
        collimator.updateRect(w, h);
        invalidate();
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // In thumbnail mode touches get the default view handling, and neither zoom nor
        // annotations see them.
        if (null != floatingListener) {
            return super.onTouchEvent(event);
        }

        final MyVideoProducer activeProducer = this.activeProducer;
        final MyVideoProducerCameraView cameraProducer;
        // Until the producer has started, touches also fall through to the default handling.
        if (null == activeProducer || !activeProducer.isStarted()) {
            return super.onTouchEvent(event);
        }

        // Every touch on a started producer goes to the annotations, paused or not.
        advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);

        // A paused producer consumes the touch without zooming.
        if (activeProducer.isPaused()) {
            return true;
        } else {
            // Identity check: only the camera view found in onFinishInflate feeds its own scale
            // detector, a UvcProducer feeds its own, and any other producer only gets annotations.
            // Every branch from here on reports the event as consumed.
            if (activeProducer == (cameraProducer = this.cameraProducer)) {
                final MyScaleGestureDetector myScaleGestureDetector = cameraProducer.scaleDetector;
                myScaleGestureDetector.onTouchEvent(event);
                if (myScaleGestureDetector.isInProgress()) {
                    return true;
                } else {
                    return true;
                }
            } else if (activeProducer instanceof UvcProducer) {
                final MyScaleGestureDetector myScaleGestureDetector = ((UvcProducer) activeProducer).scaleDetector;
                myScaleGestureDetector.onTouchEvent(event);
                if (myScaleGestureDetector.isInProgress()) {
                    return true;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    public void onVisibilityChange() {
        final FloatingListener floatingListener = this.floatingListener;
        if (null != floatingListener) {
            // Recomputes the allowed area using the consumer margin dimension and restarts the
            // thumbnail inside it.
            final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    public void setActiveProducer(@Nullable MyVideoProducer producer) {
        // Takes effect at the next measure or touch; nothing is invalidated or laid out here.
        this.activeProducer = producer;
    }

    public void showCollimator(boolean show) {
        // invalidate is needed because the overlay is only painted in dispatchDraw.
        collimator.show(show);
        invalidate();
    }

    @SuppressLint("RtlHardcoded")
    public void updatePosition() {
        // Needs configure to have run, since the session is read, and the cast below assumes the
        // parent is a FrameLayout.
        final boolean fullscreen = Utils.videoProducerToFullscreen(session, call);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (fullscreen) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Leaving thumbnail mode stops and drops the listener, which also brings zoom and
            // annotations back in onTouchEvent.
            if (null != floatingListener) {
                floatingListener.stop();
                floatingListener = null;
            }
            setLayoutParams(layoutParams);
        } else {
            final int size = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_size);
            final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_margin);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.width = size;
            layoutParams.height = size;
            // The square size and bottom-right gravity are applied before the listener is created
            // and its safe area computed.
            setLayoutParams(layoutParams);
            // A listener is created only on entry into thumbnail mode, and repeated calls keep the
            // running one; the last argument is true only for the host role.
            if (null == floatingListener) {
                floatingListener = new FloatingListener(this, true, session.config.role() == Session.Role.HOST);
                FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
                floatingListener.start(floatingRect);
            }
        }
        // The flag passed is true exactly in thumbnail mode.
        ViewUtils.applyThumbnailEffects(this, !fullscreen);
    }

}
