/*
 * Plays a video URI muted through an Android MediaPlayer drawn onto this TextureView, and on a
 * background HandlerThread keeps capturing the shown frame as a scaled bitmap and pushing it into
 * the call's video sink. onBind supplies the call, sink and parameters; onStart and onStop switch
 * the started flag and rendering on and off; onUnbind clears them. Rendering begins only once a
 * surface texture exists and a URI is loaded, so startRendering is retried from onStart, loadUri
 * and onSurfaceTextureAvailable. Position and pause state are kept in the restored fields across
 * surface loss or restore() and reapplied when the player is prepared. Each state change is
 * reported to the annotations wrapper, the capabilities repository, DataChannelAction and, posted
 * to the UI thread, the OnPlayerCallback.
 */
package com.lanmezo.videoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.videoplayer.R;
import com.lanmezo.videoplayer.model.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import net.midanex.sdk.Call;
import net.midanex.sdk.Jni;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

@SuppressWarnings({ "unused" })
@Keep
public class MyVideoProducerPlayerView extends TextureView implements VideoProducer, MyVideoProducer,
                                                                      TextureView.SurfaceTextureListener, MediaPlayerController {

  // Optional control bar that follows this view's visibility and is shown or hidden only on the
  // main thread.
  @Nullable private VideoPlayerBar bar;

  // Set by onStart and cleared by onStop and onUnbind; isMediaPlayerReady requires it, so player
  // controls do nothing outside a started call.
  private boolean isStarted;

  // Read by the sender thread to pick the slower capture interval while paused.
  private boolean isPaused;

  // True only between a successful mediaPlayerInit and the next mediaPlayerDestroy.
  private boolean isRendering;

  // When set, onPrepared seeks to restoredSeekTo and reapplies restoredPaused instead of playing
  // from the start.
  private boolean restored;

  private boolean restoredPaused;

  private int restoredSeekTo;

  private Call call;

  // Read by the sender thread on every capture; null outside onBind and onUnbind, which pauses
  // pushing.
  private Sink.Video sink;

  @Nullable private Uri uri;

  @Nullable private Surface surface;

  // Video size from onVideoSizeChanged; null until the first report and after teardown. It drives
  // measuring and scaling, and no frames are sent while it is null.
  @Nullable private Point previewSize;

  // The matrix and both rects are reused by updateScaling on each call.
  private final Matrix matrix = new Matrix();

  private final RectF src = new RectF();

  private final RectF dst = new RectF();

  private final ReentrantLock lock = new ReentrantLock();

  private @Nullable MediaPlayer mp;

  // IDLE and PREPARING mark a player that must not be queried or controlled yet.
  private MediaPlayerState mpState = MediaPlayerState.IDLE;

  private SenderHandler senderHandler;

  private boolean snapshotOption;

  private AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

  private final Dimension measureDim = new Dimension();

  // Default parameters until onBind; their frame rate sets the capture interval.
  private @NonNull Call.Parameters parameters = new Call.Parameters();

  private final ScaleType scaleType = ScaleType.FIT;

  private String who;

  private OnPlayerCallback playerCallback;

  private CapabilitiesRepository capabilitiesRepository;

  // Pauses and rewinds to 0 at the end, so the player stays prepared and resume plays it again
  // from the start.
  private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      Logger.INSTANCE.d("onCompletion()");
      pause();
      seekTo(0);
    }
  };

  // If the call stopped or rendering ended while preparing, the prepared player is torn down at
  // once. A restored paused state runs resume and then pause, so the view ends paused at the saved
  // position with both sets of notifications sent, pause last.
  private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      Logger.INSTANCE.d("onPrepared()");
      mpState = MediaPlayerState.PREPARED;
      if (!isStarted || !isRendering) {
        mediaPlayerDestroy();
        return;
      }
      if (restored) {
        Logger.INSTANCE.d("use restored values (seek:" + restoredSeekTo + ", paused:" + restoredPaused + ")");
        seekTo(restoredSeekTo);
        if (restoredPaused) {
          mediaPlayerResume();
          mediaPlayerPause();
        }
        else {
          mediaPlayerResume();
        }
      }
      else {
        mediaPlayerResume();
      }
    }
  };

  // onStop tears down the player and drops restore values; returning true marks the error as
  // handled, so MediaPlayer does not go on to call the completion listener.
  private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      Logger.INSTANCE.d("onError(what:" + what + " extra:" + extra);
      onStop();
      return true;
    }
  };

  private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      return false;
    }
  };

  // The callback can arrive off the UI thread, so relayout is posted; the new size changes both
  // measuring and scaling.
  private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
      Logger.INSTANCE.d("onVideoSizeChanged(width:" + width + " height:" + height);
      previewSize = new Point(width, height);
      postRequestLayout();
    }
  };

  public MyVideoProducerPlayerView(Context context) {
    super(context);
    init();
  }

  public MyVideoProducerPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MyVideoProducerPlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public void setOnPlayerCallback(final OnPlayerCallback playerCallback) {
    this.playerCallback = playerCallback;
  }

  // Must run before onStart, onSizeChanged, pause or resume, which dereference the wrapper and
  // repository without null checks.
  public void initWithOption(AdvancedAnnotationsWrapper advancedAnnotationsWrapper, CapabilitiesRepository capabilitiesRepository, boolean snapshotOption) {
    this.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
    this.capabilitiesRepository = capabilitiesRepository;
    this.snapshotOption = snapshotOption;
  }

  @Override
  public void onAttachedToWindow() {
    Logger.INSTANCE.d("onAttachedToWindow()");
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    Logger.INSTANCE.d("onDetachedFromWindow()");
    super.onDetachedFromWindow();
  }

  @Override
  public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
    Logger.INSTANCE.d("onBind()");
    this.call = call;
    this.sink = sink;
    parameters = call.parameters();
  }

  @Override
  public void onStart() {
    Logger.INSTANCE.d("onStart()");
    isStarted = true;
    isPaused = false;
    advancedAnnotationsWrapper.setAnchor(this);
    advancedAnnotationsWrapper.layoutOver(this, this);
    advancedAnnotationsWrapper.resumeAnnotations(this);
    capabilitiesRepository.activateVideo();
    startRendering();
  }

  @Override
  public void onStop() {
    Logger.INSTANCE.d("onStop()");
    isStarted = false;
    isPaused = false;
    capabilitiesRepository.stopVideo();
    stopRendering();
    restored = false;
    restoredPaused = false;
    restoredSeekTo = 0;
  }

  @Override
  public void onUnbind() {
    Logger.INSTANCE.d("onUnbind()");
    isStarted = false;
    isPaused = false;
    parameters = new Call.Parameters();
    call = null;
    sink = null;
    previewSize = null;
    postRequestLayout();
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateScaling();
    advancedAnnotationsWrapper.layoutOver(this, this);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (previewSize != null) {
      ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
    }
    else {
      ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
    }
    setMeasuredDimension(measureDim.width, measureDim.height);
  }

  private void init() {
    // Layout previews get no listener and no player.
    if (isInEditMode()) {
      return;
    }
    who = ViewUtils.whoami(this);
    setSurfaceTextureListener(this);
  }

  public void resetState() {
    restored = false;
    restoredSeekTo = 0;
    restoredPaused = false;
  }

  // Null or URI-less input is ignored; the saved seek and pause are applied later in onPrepared,
  // once loadUri has prepared a player.
  public void restore(@Nullable VideoPlayer videoPlayer) {
    if (videoPlayer != null && videoPlayer.getUri() != null) {
      restored = true;
      restoredSeekTo = videoPlayer.getSeek();
      restoredPaused = videoPlayer.getPaused();
      loadUri(videoPlayer.getUri());
    }
  }

  // Returns null with no URI loaded; if the player is not ready the saved state is position 0 and
  // playing, so a restore starts from the beginning.
  public @Nullable VideoPlayer saveState() {
    if (uri == null) {
      return null;
    }
    final VideoPlayer videoPlayer = new VideoPlayer();
    videoPlayer.setUri(uri);
    if (isMediaPlayerReady(mp)) {
      videoPlayer.setSeek(getCurrentPosition());
      videoPlayer.setPaused(!isPlaying());
    }
    else {
      videoPlayer.setSeek(0);
      videoPlayer.setPaused(false);
    }
    return videoPlayer;
  }

  // restartRendering acts only while started and rendering; otherwise startRendering runs, which
  // still waits for a surface.
  public void loadUri(@NonNull Uri uri) {
    Logger.INSTANCE.d("loadUri(" + uri + ")");
    this.uri = uri;
    if (isRendering) {
      restartRendering();
    }
    else {
      startRendering();
    }
  }

  // Acts only while rendering; if nothing is rendering the URI stays loaded.
  public void unloadUri() {
    Logger.INSTANCE.d("unloadUri()");
    if (uri != null && isRendering) {
      uri = null;
      stopRendering();
    }
  }

  @Override
  public void seekTo(int ms) {
    Logger.INSTANCE.d("seekTo(" + ms + ")");
    if (!isMediaPlayerReady(mp)) {
      return;
    }
    mp.seekTo(ms);
  }

  // The target is clamped to [0, duration]: at 5000 of 8000 ms, +5000 gives min(10000, 8000) =
  // 8000 and -7000 gives max(0, -2000) = 0.
  public void seekToRelative(int relativeMs) {
    Logger.INSTANCE.d("seekToRelative(" + relativeMs + ")");
    if (!isMediaPlayerReady(mp)) {
      return;
    }
    mp.seekTo(Math.max(0, Math.min(mp.getCurrentPosition() + relativeMs, mp.getDuration())));
  }

  // Off the main thread it posts itself, and the posted call takes the main-thread branch.
  @SuppressLint("WrongThread")
  @AnyThread
  public void hideBar() {
    Logger.INSTANCE.d("hideBar()");
    if (bar == null) {
      return;
    }
    if (Looper.getMainLooper() == Looper.myLooper()) {
      bar.hide();
    }
    else {
      post(new Runnable() {
        @Override
        public void run() {
          hideBar();
        }
      });
    }
  }

  // Does nothing unless the player is ready, so the bar never appears for an unprepared player.
  @SuppressLint("WrongThread")
  @AnyThread
  public void showBar() {
    Logger.INSTANCE.d("showBar()");
    if (!isMediaPlayerReady(mp)) {
      return;
    }
    if (bar == null) {
      return;
    }
    if (Looper.getMainLooper() == Looper.myLooper()) {
      bar.show();
    }
    else {
      post(new Runnable() {
        @Override
        public void run() {
          showBar();
        }
      });
    }
  }

  // The bar must be non-null; it copies this view's current visibility and controls this view.
  public void setVideoPlayerBar(VideoPlayerBar bar) {
    this.bar = bar;
    bar.setVisibility(getVisibility());
    bar.setMediaPlayerController(this);
  }

  // Keeps the bar's visibility equal to this view's.
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (bar != null) {
      bar.setVisibility(visibility);
    }
  }

  // Returns the sender thread's latest captured frame, or null before the first capture or after
  // teardown recycles it. Only a copy is returned, its mutability set by snapshotOption, and the
  // native call changes that copy's channel order, leaving the shared bitmap as it was.
  public @Nullable Bitmap snapshot() {
    if (senderHandler == null) {
      return  null;
    }
    final Bitmap bmp = senderHandler.bmp;
    if (bmp == null || bmp.isRecycled()) {
      return null;
    }
    getParent();
    final Bitmap copy = bmp.copy(bmp.getConfig(), snapshotOption);
    Jni.nConvertBGR2RGB(copy);
    return copy;
  }

  @Override
  public boolean isStarted() {
    return isStarted;
  }

  @Override
  public boolean isPaused() {
    return isPaused;
  }

  // False whenever the player is not ready, even if a player exists.
  @Override
  public boolean isPlaying() {
    if (!isMediaPlayerReady(mp)) {
      return false;
    }
    return mp.isPlaying();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    Logger.INSTANCE.d("onSurfaceTextureAvailable(" + width + ", " + height + ")");
    surface = new Surface(texture);
    startRendering();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    Logger.INSTANCE.d("onSurfaceTextureSizeChanged(" + width + ", " + height + ")");
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    Logger.INSTANCE.d("onSurfaceTextureDestroyed()");
    if (isMediaPlayerReady(mp)) {
      restored = true;
      restoredSeekTo = mp.getCurrentPosition();
      restoredPaused = !mp.isPlaying();
    }
    final Surface oldSurface = surface;
    surface = null;
    stopRendering();
    if (oldSurface != null) {
      oldSurface.release();
    }
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  @AnyThread
  private void startRendering() {
    Logger.INSTANCE.d("startRendering() " + who);
    if (surface == null || isRendering || uri == null) {
      return;
    }
    mediaPlayerInit();
    post(new Runnable() {
      @Override
      public void run() {
        updateScaling();
        requestLayout();
      }
    });
  }

  // Needs both flags, so loading a new URI before onStart does not rebuild the player.
  private void restartRendering() {
    Logger.INSTANCE.d("restartRendering()");
    if (isStarted && isRendering) {
      stopRendering();
      startRendering();
    }
  }

  @AnyThread
  private void stopRendering() {
    Logger.INSTANCE.d("stopRendering()");
    if (!isRendering) {
      return;
    }
    mediaPlayerDestroy();
    post(new Runnable() {
      @Override
      public void run() {
        requestLayout();
      }
    });
  }

  @UiThread
  private void updateScaling() {
    src.right  = getWidth();
    src.bottom = getHeight();

    final float swidth  = previewSize == null ? src.right  : previewSize.x;
    final float sheight = previewSize == null ? src.bottom : previewSize.y;

    ViewUtils.applyScalingTo(scaleType, dst, swidth, sheight, src.right, src.bottom);

    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
    setTransform(matrix);
  }

  @AnyThread
  private void postRequestLayout() {
    post(new Runnable() {
      @Override
      public void run() {
        requestLayout();
      }
    });
  }

  @SuppressLint("WrongThread")
  @AnyThread
  private void mediaPlayerInit() {
    Logger.INSTANCE.d("mediaPlayerInit()");
    try {
      mpState = MediaPlayerState.IDLE;
      mp = new MediaPlayer();
      mp.setVolume(0.0f, 0.0f);
      mp.setOnCompletionListener(completionListener);
      mp.setOnPreparedListener(preparedListener);
      mp.setOnErrorListener(errorListener);
      mp.setOnInfoListener(infoListener);
      mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
      mp.setDataSource(getContext().getApplicationContext(), uri);
      mp.setSurface(surface);
      mp.setLooping(false);
      mp.prepareAsync();
      mpState = MediaPlayerState.PREPARING;
    }
    catch (Exception e) {
      Logger.INSTANCE.e("Error while creating the MediaPlayer", e);
      if (mp != null) {
        mp.release();
        mp = null;
      }
      mpState = MediaPlayerState.IDLE;
      return;
    }
    // isRendering is set before the sender is created, so the first SEND, queued at once, already
    // sees it.
    isRendering = true;
    senderHandler = SenderHandler.create(this);
    // Makes the capture interval follow the call's frame rate.
    senderHandler.updateTimeout(parameters);
    DataChannelAction.STARTED_PLAYER.send();
    post(new Runnable() {
      @Override
      public void run() {
        notifyPlayerStart();
      }
    });
  }

  @AnyThread
  private void mediaPlayerDestroy() {
    Logger.INSTANCE.d("mediaPlayerDestroy()");
    hideBar();
    if (senderHandler != null) {
      senderHandler.teardown();
      senderHandler = null;
    }
    if (mp != null) {
      mp.stop();
      mp.reset();
      mp.release();
      mp = null;
    }
    isRendering = false;
    isPaused = false;
    previewSize = null;
    mpState = MediaPlayerState.IDLE;
    DataChannelAction.STOPPED_PLAYER.send();
    post(new Runnable() {
      @Override
      public void run() {
        notifyPlayerStop();
      }
    });
  }

  @Override
  public void pause() {
    Logger.INSTANCE.d("pause()");
    mediaPlayerPause();
  }

  // Skipped unless ready. The player is paused only if it is playing, but the PAUSED state,
  // annotation mode and notifications are always applied, as the completion path needs.
  private void mediaPlayerPause() {
    Logger.INSTANCE.d("mediaPlayerPause()");
    if (!isMediaPlayerReady(mp)) {
      return;
    }
    isPaused = true;
    capabilitiesRepository.pauseVideo();
    if (mp.isPlaying()) {
      mp.pause();
    }
    advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
    mpState = MediaPlayerState.PAUSED;
    DataChannelAction.PAUSED_PLAYER.send();
    post(new Runnable() {
      @Override
      public void run() {
        notifyPlayerPause();
      }
    });
  }

  @Override
  public void resume() {
    Logger.INSTANCE.d("resume()");
    mediaPlayerResume();
  }

  // Skipped unless ready; a start failure shows a toast and unloads the URI before any resume
  // notification is sent.
  private void mediaPlayerResume() {
    Logger.INSTANCE.d("mediaPlayerResume()");
    if (!isMediaPlayerReady(mp)) {
      return;
    }
    isPaused = false;
    capabilitiesRepository.resumeVideo();
    if (!mp.isPlaying()) {
      try {
        // an unplayable file makes start() fail: report it and drop the file
        mp.start();
      }
      catch (RuntimeException e) {
        Toast.makeText(getContext(), R.string.universal_call_error_video_file, Toast.LENGTH_SHORT).show();
        unloadUri();
        return;
      }
    }
    advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);
    mpState = MediaPlayerState.STARTED;
    showBar();
    DataChannelAction.RESUMED_PLAYER.send();
    post(new Runnable() {
      @Override
      public void run() {
        notifyPlayerResume();
      }
    });
  }

  // Returns 0 while no player is ready.
  @Override
  public int getCurrentPosition() {
    if (!isMediaPlayerReady(mp)) {
      return 0;
    }
    return mp.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    if (!isMediaPlayerReady(mp)) {
      return 0;
    }
    return mp.getDuration();
  }

  @Override
  public void startSeek() {
    Logger.INSTANCE.d("startSeek()");
    post(new Runnable() {
      @Override
      public void run() {
        notifyPlayerStartSeek();
      }
    });
  }

  @Override
  public @Nullable Point getPreviewSize() {
    return previewSize;
  }

  // True only in PREPARED, STARTED or PAUSED while started and rendering.
  private boolean isMediaPlayerReady(MediaPlayer mp) {
    return mp != null && isStarted && isRendering && mpState != MediaPlayerState.IDLE && mpState != MediaPlayerState.PREPARING;
  }

  // The notify methods are reached only through post, so callbacks run on the UI thread.
  private void notifyPlayerStop() {
    playerCallback.onPlayerStop();
  }

  private void notifyPlayerStart() {
    playerCallback.onPlayerStart();
  }

  private void notifyPlayerStartSeek() {
    playerCallback.onPlayerStartSeek();
  }

  private void notifyPlayerPause() {
    playerCallback.onPlayerPause();
  }

  private void notifyPlayerResume() {
    playerCallback.onPlayerResume();
  }

  public interface OnPlayerCallback {
    @UiThread void onPlayerStart();
    @UiThread void onPlayerStartSeek();
    @UiThread void onPlayerStop();
    @UiThread void onPlayerPause();
    @UiThread void onPlayerResume();
  }

  public enum MediaPlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
  }

  // Runs on its own HandlerThread: each SEND captures a frame, pushes it to the sink and
  // reschedules itself, until teardown queues FINISH, which frees the bitmap and quits the thread.
  public static class SenderHandler extends Handler {

    public final static int SEND   = 1;
    public final static int FINISH = 2;

    private final static int TIMEOUT_PAUSED = 200;

    private final HandlerThread handler;
    private boolean isTeardown;
    /**
     * Capture buffer reused across frames and read by snapshot().
     */
    private Bitmap bmp;

    /**
     * Milliseconds between captures while playing; 30 until updateTimeout replaces it.
     */
    private long timeout = 30;

    /**
     * Weak so that queued messages do not keep the view alive; once it is collected the loop tears
     * itself down.
     */
    private final WeakReference<MyVideoProducerPlayerView> player;

    private SenderHandler(final HandlerThread handler, final MyVideoProducerPlayerView player) {
      super(handler.getLooper());
      this.handler = handler;
      this.player = new WeakReference<>(player);
    }

    /**
     * Starts the thread and queues the first SEND at once.
     */
    public static SenderHandler create(final MyVideoProducerPlayerView player) {
      final HandlerThread handler = new HandlerThread("VideoPlayerHandlerThread"); //$NON-NLS-1$
      handler.start();
      final SenderHandler senderHandler = new SenderHandler(handler, player);
      senderHandler.sendEmptyMessage(SenderHandler.SEND);
      return senderHandler;
    }

    @Override
    public void handleMessage(final Message msg) {
      // Once torn down, every message but FINISH is ignored.
      if (isTeardown && msg.what != FINISH) {
        return;
      }

      switch (msg.what) {
        case SEND: {
          final MyVideoProducerPlayerView player = this.player.get();
          if (player == null) {
            teardown();
            return;
          }
          // Start time is taken so a delayed push can be subtracted from the wait.
          final long start = SystemClock.elapsedRealtime();
          boolean delayed  = false;
          final Sink.Video sink       = player.sink;
          final Point      preview    = player.previewSize;
          try {
            if (player.isRendering && sink != null && preview != null) {
              final int w = player.getWidth();
              final int h = player.getHeight();

              final float maxside = 640.f;
              final float minside = 480.f;

              // k fits the long side into 640 and the short side into 480: a 1920x1080 view gives
              // min(0.333, 0.444), so 640x360; 800x800 gives min(0.8, 0.6), so 480x480; 320x240
              // scales up to 640x480.
              final float k = Math.min(maxside  / Math.max(w, h),
                                 minside  / Math.min(w, h));

              final int width  = (int) (w * k);
              final int height = (int) (h * k);

              // A new bitmap is made only when the target size changes; otherwise the frame is
              // drawn into the existing one.
              if (bmp == null || bmp.isRecycled() || bmp.getWidth() != width || bmp.getHeight() != height) {
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bmp = player.getBitmap(bmp);
              }
              else {
                bmp = player.getBitmap(bmp);
              }
              // A true result makes the wait below shorter by the time this capture took.
              delayed = sink.push(bmp);
            }
          }
          catch (Exception e) {
            // Errors are only logged; the loop still reschedules.
            Logger.INSTANCE.e(e.getMessage());
          }

          // With a 33 ms interval and a delayed push that took 10 ms, the next capture is in 23
          // ms; a paused player uses 200 ms instead.
          long tmo = player.isPaused ? TIMEOUT_PAUSED : timeout;
          if (delayed) {
            tmo = Math.max(0, tmo - (SystemClock.elapsedRealtime() - start));
          }

          sendEmptyMessageDelayed(SEND, tmo);
          break;
        }
        // Recycles the buffer, quits the thread and clears the reference, ending the loop.
        case FINISH: {
          if (bmp != null) {
            bmp.recycle();
            bmp = null;
          }
          handler.quit();
          player.clear();
          break;
        }
        default: {
          super.handleMessage(msg);
          break;
        }
      }
    }

    /**
     * Drops pending SENDs and queues FINISH only once; any SEND already being handled reschedules,
     * but the flag makes that message be ignored.
     */
    public void teardown() {
      removeCallbacksAndMessages(null);
      if (!isTeardown) {
        sendEmptyMessage(FINISH);
        isTeardown = true;
      }
    }

    /**
     * Interval in ms from frames per second, e.g. 25 fps gives 40 ms and 30 fps gives 33.
     */
    public void updateTimeout(final Call.Parameters parameters) {
      timeout = (long) (1000.f / parameters.videoFramerate());
    }

  }

}
