/*
 * Shows a shared web page with JavaScript and DOM storage on. While the share runs, a
 * self-rescheduling task sends a picture of the page's visible part to the share sink. The engine
 * binds the sink, then starts and stops the share. Start hooks the annotations layer over the page
 * and activates co-browsing; stop and unbind cancel the pending capture. configure must come
 * before restore for the session's page to load, and touches reach the annotations before the
 * page.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.model.Session;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;

/**
 * Shares a web page: shows it (with a loading progress bar) and, while the share runs, sends a
 * picture of it through the share sink a few times a second.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyScreenshareProducerWebView extends WebView implements ScreenshareProducer {

    /**
     * Delay between captures: 200 ms gives about five pictures a second, plus the time each
     * snapshot takes.
     */
    private static final long CAPTURE_INTERVAL_MILLIS = 200L;

    @Inject
    public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    @Nullable
    private Session session;
    @Nullable
    private ProgressBar progressBar;
    /**
     * Set by onBind and cleared by onUnbind. The capture task copies it into a local once per run,
     * so a clear in between cannot null it between the check and the push.
     */
    @Nullable
    private Sink.Screenshare sink;
    private boolean isStarted;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            final Sink.Screenshare sink = MyScreenshareProducerWebView.this.sink;
            // The chain ends here: once the share is stopped or unbound, the task does not post
            // itself again.
            if (!isStarted || sink == null) {
                return;
            }
            final Bitmap bitmap = snapshot();
            if (bitmap != null) {
                sink.push(bitmap);
            }
            // The task is posted again even when no picture was taken, so a zero-size view keeps
            // the chain alive and retries.
            postDelayed(this, CAPTURE_INTERVAL_MILLIS);
        }
    };

    public MyScreenshareProducerWebView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Progress runs from 0 to 100 and the bar shows only below 100: 40 keeps it
                    // visible, 100 hides it.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }

    public void configure(@NonNull Session session) {
        this.session = session;
    }

    public void setProgressBar(@Nullable ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** Back to the saved history, else to the session's shared page if any. */
    public void restore(@Nullable Bundle savedInstanceState) {
        // restoreState gives null when the bundle holds no usable history; the session page is
        // then loaded as if fresh.
        if (savedInstanceState != null && restoreState(savedInstanceState) != null) {
            return;
        }
        if (session != null && session.parameters.screenshareWebUrl != null) {
            loadUrl(session.parameters.screenshareWebUrl);
        }
    }

    public void unloadUrl() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        advancedAnnotationsWrapper.processDeleteAll();
    }

    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        }
    }

    @Nullable
    public Bitmap snapshot() {
        // A view not laid out yet has zero width or height, and Bitmap.createBitmap refuses zero
        // sizes, so null is returned instead.
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // draw paints the page at its scroll offset. Shifting by minus the scroll puts the visible
        // part at the bitmap's origin: scrolled 300 px down, the row at 300 lands on row 0.
        canvas.translate(-getScrollX(), -getScrollY());
        draw(canvas);
        return bitmap;
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink) {
        this.sink = sink;
    }

    @Override
    public void onStart() {
        isStarted = true;
        capabilitiesRepository.activateCoBrowsing();
        advancedAnnotationsWrapper.setAnchor(this);
        advancedAnnotationsWrapper.layoutOver(this, this);
        advancedAnnotationsWrapper.resumeAnnotations(this);
        // Dropping any pending capture first keeps a single capture chain even when start comes
        // twice.
        removeCallbacks(capture);
        post(capture);
    }

    @Override
    public void onStop() {
        isStarted = false;
        removeCallbacks(capture);
        capabilitiesRepository.stopCoBrowsing();
    }

    @Override
    public void onUnbind() {
        isStarted = false;
        removeCallbacks(capture);
        sink = null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) {
            return;
        }
        // Edit mode skips this because init returned before the wrapper was injected.
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    /** Touches go to the annotations first; those they leave scroll and click the page. */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this)
                || super.onTouchEvent(event);
    }
}
