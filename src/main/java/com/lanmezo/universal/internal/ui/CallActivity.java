/*
 * Runs the in-call screen. onCreate reads the active call from Rtcc and closes the task at once
 * when shouldFinish finds no usable call step; otherwise createUi builds the views and ties them
 * to the call's video, screenshare, audio and data-channel modules. Bus events (the @Event
 * methods, registered in onStart and unregistered in onStop) and data-channel actions forwarded
 * through CallActivityWeakReference change the state, and most of them end in updateAll, which
 * binds producers and consumers to views and refreshes bars and labels. Local button clicks act on
 * the call directly, while remote clicks only send DataChannelAction requests to the other side.
 * The lifecycle field makes updateAll do nothing while the screen is going away, and releaseUi
 * detaches this screen's views from the call when it goes to the background.
 */
package com.lanmezo.universal.internal.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.SwitchRequest;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.libraries.archi.coordinator.Coordinator;
import com.lanmezo.libraries.ui.Views;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.mediacapture.StartMediaCapture;
import com.lanmezo.mediacapture.domain.entities.Media;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError;
import com.lanmezo.pratik.Result;
import com.lanmezo.pratik.camera.CameraUtilsKt;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.pratik.extensions.JsonException;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.sharemedia.ShareMediaDialog;
import com.lanmezo.universal.CallCoordinatorImpl;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.location.LocationDialog;
import com.lanmezo.universal.internal.messaging.CenterItemDecoration;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.MessagesDialogFragment;
import com.lanmezo.universal.internal.messaging.MessagesOverlayAdapter;
import com.lanmezo.universal.internal.messaging.MessagesOverlayTouchHelper;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.messaging.TouchThroughRecyclerView;
import com.lanmezo.universal.internal.model.GeoLocationRequest;
import com.lanmezo.universal.internal.model.GeolocationStatus;
import com.lanmezo.universal.internal.model.GpsRequest;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.proposition.PropositionDialogFragment;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyVideoConsumerThumbnailContainer;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.internal.view.SystemBarConfig;
import com.lanmezo.universal.internal.view.UvcPreview;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.media.SaveMediaTask;
import com.lanmezo.universal.media.SaveMetadataListTask;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.util.OpenSdfMappersKt;
import com.lanmezo.universal.util.RealWearUtilsKt;
import com.lanmezo.universal.util.ScreenShareServiceKt;
import com.lanmezo.universal.util.SystemUiHelper;
import com.lanmezo.universal.util.UiUtils;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Participant;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareConsumer;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.util.OldLogger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"Convert2Lambda", "RedundantSuppression"})
public class CallActivity extends AppCompatActivity implements
        CallButtonBar.Listener,
        SystemUiHelper.OnVisibilityChangeListener,
        MyVideoProducerCameraView.OnCameraCallback,
        ChangeCameraSourceDialog.OnRequestCameraSourceListener,
        OverlayPermissionDialog.OnRequestOverlayPermissionListener,
        LocationDialog.OnLocationDialogListener,
        DeviceListener,
        VideoPlayerWrapper.OnPlayerCallback,
        VideoPlayerWrapper.VisibilityCallback,
        PropositionDialogFragment.OnPropositionDialogListener,
        MessagesOverlayAdapter.OnQuickActionListener,
        MessagesOverlayAdapter.OnMessageClickListener,
        MessagesOverlayAdapter.OnMessageLongClickListener {

    private static final OldLogger logger = OldLogger.get("CallActivity");
    // Created once per activity and registered with the current CallStep in onStart, then
    // unregistered in onStop; keeping the same instance is what lets unregister match register.
    // Because it extends WeakReference, the step can hold it without keeping a destroyed activity
    // reachable.
    private final CallActivityWeakReference weakReference = new CallActivityWeakReference(this);
    // Read once at construction from the application context. It picks the SystemUiHelper flags in
    // createUi and, in onVisibilityChange, whether bars are hidden again: without a touch screen a
    // bar that was shown is never hidden there.
    private final boolean hasTouchScreen = Universal.context().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);

    // Call-wide coordinator. It is started in onCreate, gets the first say on back presses, and is
    // the parent that every live translation coordinator attaches to; onDestroy releases it only
    // while this activity still holds the annotations container.
    @Inject public CallCoordinatorImpl coordinator;

    @Inject public CapabilitiesRepository capabilitiesRepository;

    @Inject public CallViewModel.Factory callViewModelFactory;
    // Obtained in onCreate through callViewModelFactory, so it exists only after injection. It
    // supplies the session, the video player wrapper, the camera restart flag and the location
    // request helpers.
    private CallViewModel callViewModel;

    @Inject public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    // Shared annotations view. createUi detaches it from any former parent and adds it full size
    // to this activity's content view, and ViewOrder keeps it in order with the video views.
    @Inject @Named("advancedAnnotationsContainer")
    public ViewGroup advancedAnnotationsContainer;

    public static void start(Context context) {
        context.startActivity(startIntent(context));
    }

    @NonNull
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the screen;
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing call screen in its
        // task, the case that the container hand-over comments in createUi and onDestroy deal
        // with.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private static void playShutterSound() {
        // A new MediaActionSound is made for each sound; saveMedia plays it just before showing
        // the saved-picture toast.
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    private static Step step() {
        // Callers test the result with instanceof CallStep, which also rejects a null step.
        return Universal.scenario().step();
    }

    // Returns true only when the bars should stay instead of auto-hiding: the call is ACTIVE with
    // a session, no video is sent or received, no screenshare is received, and either no
    // screenshare is sent or a ScreenCastOverlay producer sends in SCREEN mode. An active
    // audio-only call keeps the bars, while any video flow lets showAndHideSystemUi schedule the
    // hide.
    private static boolean shouldKeepButtonBarDisplayed(@Nullable Call call, @Nullable Session session) {
        if (call == null || call.status() != Call.Status.ACTIVE || session == null) {
            return false;
        }
        VideoModule videoModule = call.video();
        ScreenshareModule screenshareModule = call.screenshare();
        if (videoModule.isSending() || videoModule.isReceiving()) {
            return false;
        }
        if (screenshareModule.isReceiving()) {
            return false;
        }
        if (screenshareModule.isSending()) {
            ScreenshareProducer screenshareProducer = screenshareModule.producer();
            return screenshareProducer instanceof ScreenCastOverlay &&
                    session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
        }
        return true;
    }

    // Decides that the call screen has nothing to show: no scenario, no current step, a step that
    // is not a CallStep, a CallStep without session, Rtcc DISCONNECTING or IDLE, or the given call
    // already ENDED. A null call alone does not make it finish; onCreate and finishOrRecreate run
    // this before any view is used.
    private static boolean shouldFinish(Call call) {
        Scenario scenario = Universal.scenario().get();
        if (scenario == null) {
            return true;
        }
        Step step = scenario.step();
        if (step == null) {
            return true;
        }
        if (!(step instanceof CallStep)) {
            return true;
        }
        CallStep callStep = (CallStep) step;
        Session session = callStep.session();
        if (session == null) {
            return true;
        }

        Rtcc.Status status = Rtcc.instance().status();
        if (status == Rtcc.Status.DISCONNECTING || status == Rtcc.Status.IDLE) {
            return true;
        }

        if (call != null && call.status() == Call.Status.ENDED) {
            return true;
        }
        return false;
    }

    // Acts only on a real change, so the repeated updateLabels calls neither restart the fade nor
    // the drawable animation. Showing sets alpha 0, makes the view visible and fades to 1 after a
    // 500 ms start delay while starting an Animatable drawable; hiding uses GONE at once and stops
    // the animation.
    private static void applyVisibilityWithDelayedFadeIn(@NonNull ImageView imageView, int visibility) {
        if (imageView.getVisibility() == visibility) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        Animatable animatable = null;
        if (drawable instanceof Animatable) {
            animatable = (Animatable) drawable;
        }
        if (visibility == View.VISIBLE) {
            imageView.setAlpha(0f);
            imageView.setVisibility(View.VISIBLE);
            imageView.animate()
                    .alpha(1f)
                    .setStartDelay(500L)
                    .start();
            if (animatable != null && !animatable.isRunning()) {
                animatable.start();
            }
        } else {
            imageView.setVisibility(View.GONE);
            if (animatable != null && animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    // Holds the live translation visibility subscription made in onCreate; cleared in onDestroy.
    private final CompositeDisposable disposables = new CompositeDisposable();
    // Captured once in onCreate from Rtcc. finishOrRecreate checks it again and rebuilds the
    // activity when this reference no longer passes shouldFinish while the current Rtcc call does.
    private Call call;
    // Taken from the session, or a new empty RemoteState when there is no session. It mirrors the
    // other side's camera, flash, mute, player and share state, which onCallButtonClickRemote
    // reads to choose the request to send.
    private RemoteState remoteState;
    // Set from rtcc.dataChannel() in onCreate and passed to the DataChannelAction acknowledgements
    // this screen sends.
    private DataChannelModule dc;
    private Session session;
    // Alias of session.parameters. Its share flags record which capture fragment is open so
    // onBackPressed and the result handlers cancel the right one, and screenshareContentUri and
    // screenshareProducerMode describe what this side shares.
    private CallParameters parameters;
    private FrameLayout rootView;
    private CallButtonBar callButtonBar;
    private CallButtonBar callButtonBarRemote;
    private MyVideoConsumerView videoConsumerView;
    private MyVideoConsumerThumbnailContainer videoConsumerThumbnailContainer;
    private UvcPreview uvcPreview;
    private MyVideoProducerCameraView videoProducerCameraView;
    private MyVideoProducerWrapper myVideoProducerWrapper;
    private MyScreenshareConsumerView myScreenshareConsumerView;
    private ProgressivexImageView progressivexImageView;
    private ImageView callStatusScreencasting;
    private ImageView callStatusNoMedia;

    private TouchThroughRecyclerView messagesOverlay;
    private MessagesOverlayAdapter messagesOverlayAdapter;
    private Messaging messaging;
    private MyScreenshareProducerWebView screenshareProducerWebView;
    private SystemUiHelper systemUiHelper;

    // ASCENDING from onCreate, onStart, onRestart and onResume; DESCENDING from onPause, onStop
    // and onDestroy. updateAll returns at once while DESCENDING, so no producer or consumer is
    // bound to views of a screen that is going away.
    private Lifecycle lifecycle = Lifecycle.ASCENDING;

    // Each of these three coordinators is null while its panel is closed. The open methods create
    // one only when the field is null, so repeated clicks don't stack panels, and the close
    // callbacks detach it and set it back to null.
    public Coordinator<?> liveSentencesCoordinator = null;
    public Coordinator<?> settingsPanelCoordinator = null;
    public Coordinator<?> historyCoordinator = null;

    private LiveTranslationAPI liveTranslationAPI;
    private ImageView liveTranslationPanelButton;

    // Scaled touch slop set in createUi; dispatchTouchEvent counts a gesture that moved less than
    // this on both axes as a tap.
    private int dispatchTouchEventSlop;
    private float dispatchTouchEventInitialX;
    private float dispatchTouchEventInitialY;
    // Set once the current gesture cannot be a tap (too long, or on a control) and reset at
    // ACTION_UP or ACTION_CANCEL, so only a gesture that qualifies from start to end toggles the
    // system UI.
    private boolean dispatchTouchEventIgnore = false;
    // Scratch buffers reused by every ViewUtils.isHit call in dispatchTouchEvent, so hit tests
    // allocate nothing per event.
    private final Rect dispatchTouchEventRect = new Rect();
    private final int[] dispatchTouchEventLocation = new int[2];

    // Guards lockOrientationScreen and unlockOrientationScreen so each acts only on a change;
    // updateCallButtonBar calls one of them on every refresh for a host.
    private boolean isScreenOrientationLocked = false;
    // Set by saveVideoState just before a photo, picture or video capture starts: true only when
    // the camera view was the sending producer. stopPicture reads it through
    // handleVideoStateAfterShare to restart the camera afterwards.
    private boolean isVideoStateOn = false;

    // Adds the fragment over the call views in the fitSystemWindows container and pushes it on the
    // back stack under its tag, so popBackStack in the media result handlers, onBackPressed and
    // SDF_CLOSE removes it again.
    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.universal_fitSystemWindows, fragment, fragment.getTag())
                .addToBackStack(fragment.getTag())
                .commit();
    }

    // Builds the body patched into the case report when live translation starts or stops. For an
    // attendee with invitation id X it yields case-report → {state: live-translation-started,
    // attendee: {invitation: X}}; a guest gets a guest key instead, and any other role gets only
    // the state.
    @NonNull
    private JSONObject createEventCaseReport(boolean status) {
        JSONObject root = new JSONObject();
        JSONObject translation = new JSONObject();
        JSONObject type = new JSONObject();

        try {
            if (status) {
                translation.put(
                        "state",
                        "live-translation-started"
                );
            } else {
                translation.put(
                        "state",
                        "live-translation-stopped"
                );
            }

            // A null invitation leaves the role object empty, but it is still attached for
            // attendees and guests.
            String id = session.config.invitation();
            if (id != null) {
                type.put("invitation", id);
            }

            if (session.config.role() == Session.Role.ATTENDEE) {
                translation.put("attendee", type);
            }

            if (session.config.role() == Session.Role.GUEST) {
                translation.put("guest", type);
            }

            root.put("case-report", translation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    // Builds and wires the view tree. It relies on call, session, dc, remoteState and
    // liveTranslationAPI having been set by onCreate, and ends by aligning the conference mute
    // state, placing the annotations container and, when the view model asks for it, sending the
    // guest location request.
    private void createUi(Bundle savedInstanceState) {
        // Keeps the display on while this window is shown during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.universal_activity_call);

        dispatchTouchEventSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        rootView = findViewById(android.R.id.content);

        liveTranslationPanelButton = findViewById(R.id.universal_button_open_panel);

        // The panel button shows only while live translation is enabled; its click opens the
        // settings panel coordinator.
        if (this.liveTranslationAPI.getEnabled()) {
            liveTranslationPanelButton.setVisibility(View.VISIBLE);
        } else {
            liveTranslationPanelButton.setVisibility(View.GONE);
        }

        liveTranslationPanelButton.setOnClickListener(this::openSettingsCoordinator);

        callStatusScreencasting = findViewById(R.id.universal_call_status_screencasting);
        callStatusNoMedia = findViewById(R.id.universal_call_status_no_media);

        // Video PLAYER
        callViewModel.getVideoPlayerWrapper().init(
                this,
                findViewById(R.id.universal_video_producer_player),
                findViewById(R.id.universal_video_player_bar),
                advancedAnnotationsWrapper,
                capabilitiesRepository
        );

        // FULLSCREEN setup
        int flags;
        if (hasTouchScreen) {
            flags = 3;
        } else {
            flags = 1;
        }
        // This activity is the visibility listener, so every show or hide of the system UI ends in
        // onVisibilityChange, which shows or hides the call bars.
        systemUiHelper = new SystemUiHelper(this, flags, 0, this);
        SystemBarConfig systemBarConfig = new SystemBarConfig(this, true, true);

        // Consumer view
        videoConsumerView = findViewById(R.id.universal_consumer_view);
        videoConsumerView.configure(dc, systemUiHelper, systemBarConfig, session,
                callViewModel.getVideoPlayerWrapper(), remoteState);
        videoConsumerView.setFilterBitmap(true);

        videoConsumerThumbnailContainer = findViewById(R.id.universal_video_consumer_thumbnail_container);
        // The thumbnail container is configured only for conference calls; updateVideoConsumers
        // likewise touches it only in a conference.
        if (call.isConference()) {
            videoConsumerThumbnailContainer.configure(systemUiHelper, systemBarConfig,
                    callViewModel.getVideoPlayerWrapper(), session);
        }

        // Producer View
        videoProducerCameraView = findViewById(R.id.universal_video_producer_camera);
        videoProducerCameraView.setOnCameraCallback(this);

        uvcPreview = findViewById(R.id.universal_video_producer_uvc);

        // Player callbacks land in onPlayerStart, onPlayerPause, onPlayerResume, onPlayerStop and
        // onPlayerStartSeek; restore brings back the player state that onSaveInstanceState saved
        // through the wrapper.
        callViewModel.getVideoPlayerWrapper().setOnPlayerCallback(this);
        callViewModel.getVideoPlayerWrapper().restore();
        callViewModel.getVideoPlayerWrapper().setCallback(this);

        myVideoProducerWrapper = findViewById(R.id.universal_video_producer_wrapper);
        myVideoProducerWrapper.configure(call, systemUiHelper, systemBarConfig, session,
                callViewModel.getVideoPlayerWrapper());

        myScreenshareConsumerView = findViewById(R.id.universal_screenshare_consumer_view);
        myScreenshareConsumerView.setFilterBitmap(true);

        progressivexImageView = findViewById(R.id.universal_progressivex_imageview);
        // The picture view draws from the call's progressivex sink, and restore(session) brings
        // back what the session records for it.
        progressivexImageView.configure(call.getProgressivexSink());
        progressivexImageView.restore(session);

        screenshareProducerWebView = findViewById(R.id.universal_screenshare_producer_webview);
        screenshareProducerWebView.configure(session);
        screenshareProducerWebView.setProgressBar(findViewById(R.id.universal_screenshare_producer_webview_progress));
        // savedInstanceState is null on a first launch; otherwise the web page state written by
        // onSaveInstanceState is restored.
        screenshareProducerWebView.restore(savedInstanceState);

        // Call bar
        callButtonBar = findViewById(R.id.universal_call_local_bar);
        // Both bars are built from the same session; the boolean selects the remote variant, whose
        // clicks reach onCallButtonClick with remote set to true.
        callButtonBar.build(session, false);
        callButtonBar.setOnCallButtonClickListener(this);

        // REMOTE call bar
        callButtonBarRemote = findViewById(R.id.universal_call_bar_remote);
        callButtonBarRemote.build(session, true);
        callButtonBarRemote.setOnCallButtonClickListener(this);

        // Only the host is shown the remote bar here; for other roles it keeps its layout
        // visibility.
        if (session.config.role() == Session.Role.HOST) {
            callButtonBarRemote.setVisibility(View.VISIBLE);
        }

        // Messages overlay
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest message at the bottom of the overlay.
        layoutManager.setStackFromEnd(true);

        messagesOverlayAdapter = new MessagesOverlayAdapter(session);
        messagesOverlayAdapter.setOnQuickActionListener(this);
        messagesOverlayAdapter.setOnMessageClickListener(this);
        messagesOverlayAdapter.setOnMessageLongClickListener(this);

        messagesOverlay = findViewById(R.id.universal_overlay_messages);
        messagesOverlay.setLayoutManager(layoutManager);
        messagesOverlay.setAdapter(messagesOverlayAdapter);
        messagesOverlay.addItemDecoration(new CenterItemDecoration());

        MessagesOverlayTouchHelper.attachToRecyclerView(messagesOverlay, messagesOverlayAdapter);

        // Pads the overlay by the insets the fitSystemWindows container takes, so messages stay
        // clear of the system bars.
        ViewUtils.addPaddingTakenByFitSystemWindows(findViewById(R.id.universal_fitSystemWindows), messagesOverlay);

        updateCallButtonBar();

        // Aligns the own participant with the recorder when they disagree by flipping both to the
        // participant's opposite state. Recorder muted and participant unmuted gives
        // muteRecorder(true) and mute(true); recorder unmuted and participant muted gives
        // muteRecorder(false) and mute(false). Either way both end in the recorder's state.
        if (call.isConference()) {
            Participant myself = call.conference().myself();
            if (call.audio().isRecorderMuted() != myself.isMuted()) {
                call.audio().muteRecorder(!myself.isMuted());
                myself.mute(!myself.isMuted());
            }
        }

        // A call screen started again (FLAG_ACTIVITY_CLEAR_TOP) takes the container from the former one, not yet destroyed.
        Views.removeFromParent(advancedAnnotationsContainer);
        // -1 is MATCH_PARENT for width and height, so the container covers the content view.
        rootView.addView(advancedAnnotationsContainer, -1, -1);
        // Run here and again in every updateAll, so the order of the video views and the container
        // is right before the first frame.
        ViewOrder.reorderIfNeeded(
                session,
                call,
                rootView,
                videoConsumerView,
                videoConsumerThumbnailContainer,
                myVideoProducerWrapper,
                advancedAnnotationsContainer);

        // Boolean.TRUE.equals treats a null flag as false. A location request already running is
        // stopped first, then a new geolocation request with a random UUID id is sent, started
        // locally, and reported to the view model with onGuestGpsOnStartupSent.
        if (Boolean.TRUE.equals(callViewModel.getShouldSendGuestGpsOnStartup())) {
            GpsRequest gpsRequest = session.remoteState.gpsRequest();
            if (gpsRequest.isRequesting()) {
                DataChannelAction.STOP_LOCATION.send();
            }

            GeoLocationRequest geoLocationRequest = new GeoLocationRequest(UUID.randomUUID().toString());
            DataChannelAction.REQUEST_GEOLOCATION.send(
                    AnyExtensionsKt.toJson(
                            geoLocationRequest,
                            false,
                            false
                    )
            );
            gpsRequest.onStart();
            callViewModel.onGuestGpsOnStartupSent();
        }

    }

    // Order matters here: injection before the view model factory is used, the call check before
    // any view is built, and liveTranslationAPI before createUi, which reads it. When shouldFinish
    // holds the task is removed and nothing else runs.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
        callViewModel = new ViewModelProvider(this, callViewModelFactory).get(CallViewModel.class);

        lifecycle = Lifecycle.ASCENDING;

        Rtcc rtcc = Rtcc.instance();
        call = rtcc.call().get();
        if (shouldFinish(call)) {
            finishAndRemoveTaskOrFinishAffinity();
            return;
        }

        // Hardware volume keys adjust the voice call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        com.lanmezo.universal.util.Utils.applySecureFlag(this);

        session = callViewModel.getSession();

        parameters = session != null ? session.parameters : null;
        // With no session, parameters is null but remoteState is a fresh RemoteState, so
        // remoteState is never null after this line.
        remoteState = session != null ? session.remoteState : new RemoteState();
        dc = rtcc.dataChannel();
        messaging = Messaging.from(rtcc, call);
        UiUtils.enableJumpcutRotationAnimation(getWindow());

        liveTranslationAPI = SDKInjectorI.Companion.getInjector().getReferenceComponent().getLiveTranslationAPI();
        // Each new sentence from the call is wrapped with its pid and handed to the live
        // translation API.
        call.setLiveTranslationNewSentenceCallback((sentence, pid) -> liveTranslationAPI.onNewMessage(
                new LiveTranslationAPI.Message(sentence), new LiveTranslationAPI.Pid(pid)));

        // Started before createUi and before any live translation coordinator is created, since
        // those attach to it.
        coordinator.start();

        createUi(savedInstanceState);

        // With auto-translate active, captions are shown and translation starts at once;
        // handleLiveSentencesToggle then finds liveSentencesCoordinator set and doesn't start them
        // a second time.
        if (liveTranslationAPI.getAutoTranslate().isAutoTranslateActive()) {
            initiateAndActivateLiveSentencesCoordinator();
            startLiveTranslation();
        }

        // distinctUntilChanged drops repeated equal values, so only real changes of panel
        // visibility reach handleLiveSentencesToggle.
        disposables.add(
                liveTranslationAPI.getVisible()
                        .distinctUntilChanged()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleLiveSentencesToggle)
        );

        // The true argument registers recursively, so nested fragments count too; every detach
        // asks for the help voice commands to be updated.
        getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentDetached(fm, f);
                        RealWearUtilsKt.updateHelpVoiceCommands(getApplicationContext());
                    }
                }, true);
    }

    // Marks the screen as going away so no later updateAll binds views, drops the subscription and
    // the queued system UI runnables, then hands back the annotations container only when it still
    // belongs to this window.
    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle = Lifecycle.DESCENDING;
        disposables.clear();

        // Nulling the helper makes showAndHideSystemUi and toggleSystemUi return early for
        // callbacks that arrive after destruction.
        if (systemUiHelper != null) {
            systemUiHelper.removeQueuedRunnables();
            systemUiHelper = null;
        }

        // A call screen started again (FLAG_ACTIVITY_CLEAR_TOP) may already hold the container: it stays there, with its
        // anchor and the call's coordinator (one per call), which that screen's live translation is attached to.
        ViewParent parent = advancedAnnotationsContainer != null ? advancedAnnotationsContainer.getParent() : null;
        // getRootView equals this window's decor view only while the container is attached here; a
        // detached container (null parent) is also treated as this screen's, and its anchor and
        // the coordinator are released.
        if (parent == null || advancedAnnotationsContainer.getRootView() == getWindow().getDecorView()) {
            if (parent != null) ((ViewGroup) parent).removeView(advancedAnnotationsContainer);
            advancedAnnotationsWrapper.setAnchor(null);
            coordinator.release();
        }
    }

    // Clears every annotation through the wrapper; called whenever the image under the drawings
    // changes, such as a camera start, pause, hold, player seek or web share.
    private void eraseVideoDrawings() {
        advancedAnnotationsWrapper.processDeleteAll();
    }

    private void finishAndRemoveTaskOrFinishAffinity() {
        // Finishes the activities of the task and removes it from recents, not only this activity.
        finishAndRemoveTask();
    }

    // Returns true when the activity is finishing or being rebuilt, so onStart and onResume stop
    // there. The current Rtcc call is checked first: if it fails shouldFinish there is no call at
    // all. Otherwise a failing own call field means the activity kept an old reference, so it is
    // rebuilt, with recreate() on API 24 and later or finish plus a new start() below that.
    private boolean finishOrRecreate() {
        if (shouldFinish(Rtcc.instance().call().get())) {
            logger.w("CallActivity started while no active call, finish()");
            finishAndRemoveTaskOrFinishAffinity();
            return true;
        }
        if (shouldFinish(call)) {
            logger.w("CallActivity started with stalled call reference, recreate()");
            if (SdkUtilsKt.isAtLeastSdk24()) {
                recreate();
            } else {
                finishAndRemoveTaskOrFinishAffinity();
                start(this);
            }
            return true;
        }
        return false;
    }

    @Nullable
    private VideoProducer getVideoProducer() {
        return call.video().producer();
    }

    // Returns the camera view only while it is the call's producer, null otherwise, so live QR
    // requests are ignored while another source sends.
    private MyVideoProducerCameraView getVideoProducerCameraView() {
        VideoProducer videoProducer = call.video().producer();
        return videoProducer instanceof MyVideoProducerCameraView ? (MyVideoProducerCameraView) videoProducer : null;
    }

    // Follows the live translation visibility stream. Showing creates the captions coordinator and
    // starts translation only when none exists; hiding stops translation and detaches it only when
    // one exists, so the two calls always run as a pair.
    private void handleLiveSentencesToggle(Boolean status) throws Throwable {
        if (status) {
            // An automatic start has already shown the captions in onCreate.
            if (liveSentencesCoordinator == null) {
                initiateAndActivateLiveSentencesCoordinator();
                startLiveTranslation();
            }
        } else {
            if (liveSentencesCoordinator != null) {
                stopLiveTranslation();
                deactivateLiveSentencesCoordinator();
            }
        }
    }

    // Shows the proposition dialog only for a proposition still in CREATED state; null or any
    // other state is ignored. onResume also passes a pending proposition kept in the parameters.
    private void handleProposition(@Nullable Proposition proposition) {
        if (proposition == null) {
            return;
        }
        if (!proposition.is(Proposition.State.CREATED)) {
            return;
        }
        PropositionDialogFragment.show(getSupportFragmentManager(), proposition);
    }

    // Restarts the video only when saveVideoState found the camera sending before the share began.
    private void handleVideoStateAfterShare() {
        if (this.isVideoStateOn) {
            restartVideo();
        }
    }

    // The API may return null; the field then stays null and nothing is attached. Otherwise the
    // coordinator is stored, attached to the call coordinator and started, in that order.
    private void initiateAndActivateLiveSentencesCoordinator() {
        Coordinator<?> result;
        result = liveTranslationAPI.createLiveSentencesCoordinator(
                (ViewGroup) findViewById(R.id.universal_live_sentences_container)
        );
        if (result != null) {
            this.liveSentencesCoordinator = result;
            this.liveSentencesCoordinator.attachTo(this.coordinator);
            this.liveSentencesCoordinator.start();
        }
    }

    // Expects a coordinator to exist; handleLiveSentencesToggle checks that before calling.
    // Detaching before nulling lets the call coordinator drop its child.
    private void deactivateLiveSentencesCoordinator() {
        this.liveSentencesCoordinator.detachFrom(this.coordinator);
        this.liveSentencesCoordinator = null;
    }

    // Returns Unit so it can serve as the Kotlin close callback of the settings panel. It detaches
    // only when a coordinator exists and always leaves the field null, so the next click opens a
    // new panel.
    private Unit clearSettingsCoordinator() {
        if (this.settingsPanelCoordinator != null) {
            this.settingsPanelCoordinator.detachFrom(this.coordinator);
        }

        this.settingsPanelCoordinator = null;
        return Unit.INSTANCE;
    }

    // Close callback of the history panel, with the same detach-then-null steps as the settings
    // panel.
    private Unit clearHistoryCoordinator() {
        if (this.historyCoordinator != null) {
            this.historyCoordinator.detachFrom(this.coordinator);
        }

        this.historyCoordinator = null;
        return Unit.INSTANCE;
    }

    // Reached from the settings panel through its OpenHistory callback. A history coordinator is
    // created only when none is open, and its close callback is clearHistoryCoordinator.
    private Unit openHistoryCoordinator() {
        if (this.historyCoordinator == null) {
            Coordinator<?> result = liveTranslationAPI.createHistoryCoordinator(
                    (ViewGroup) findViewById(R.id.universal_history_container),
                    new LiveTranslationAPI.CloseHistory(this::clearHistoryCoordinator)
            );

            this.historyCoordinator = result;
            this.historyCoordinator.attachTo(this.coordinator);
            this.historyCoordinator.start();
        }

        return Unit.INSTANCE;
    }

    // Click handler of the panel button; the view argument is not used. At most one settings panel
    // exists at a time.
    private void openSettingsCoordinator(View ignoredView) {
        if (this.settingsPanelCoordinator == null) {
            Coordinator<?> result = liveTranslationAPI.createSettingsPanelCoordinator(
                    (ViewGroup) findViewById(R.id.universal_panel_setting_container),
                    new LiveTranslationAPI.CloseSettings(this::clearSettingsCoordinator),
                    new LiveTranslationAPI.OpenHistory(this::openHistoryCoordinator)
            );
            this.settingsPanelCoordinator = result;
            this.settingsPanelCoordinator.attachTo(this.coordinator);
            this.settingsPanelCoordinator.start();
        }
    }

    // The wrappers below each call updateAll and return Unit, so they can be passed as Kotlin
    // function references to the screen share helpers; each name tells which flow triggers the
    // refresh.
    private Unit updateAfterInbandData() {
        updateAll();
        return Unit.INSTANCE;
    }

    private Unit updateAfterLocalClick() {
        updateAll();
        return Unit.INSTANCE;
    }

    private Unit updateAfterGlobalShareStop() {
        updateAll();
        return Unit.INSTANCE;
    }

    private Unit updateAfterShareWebStop() {
        updateAll();
        return Unit.INSTANCE;
    }

    private Unit refreshAfterPhotoError() {
        updateAll();
        return Unit.INSTANCE;
    }

    // Result of the dialog opened by showShareMediaDialog. The prompt flag is cleared first, then
    // a camera photo, gallery photo or gallery video capture starts, or CANCELLED_MEDIA is sent
    // for a cancel; any other result type does nothing.
    private Unit handleShareMediaResult(final ShareMediaDialog.Result it) {
        if (session != null) {
            session.parameters.isSharePromptDisplayed = false;
        }
        if (it instanceof ShareMediaDialog.Result.PhotoFromCamera) {
            onRequestPhotoFromCamera();
        } else if (it instanceof ShareMediaDialog.Result.PhotoFromGallery) {
            onRequestPhotoFromGallery();
        } else if (it instanceof ShareMediaDialog.Result.VideoFromGallery) {
            onRequestVideoFromGallery();
        } else if (it instanceof ShareMediaDialog.Result.Cancelled) {
            onShareDialogCancelled();
        }
        return null;
    }

    // Success carries a Media whose Uri is shared as a photo; any other result is read as an
    // Error, logged and handled as a failed photo. The capture fragment added by
    // startPhotoFromCamera is popped in both cases.
    private Unit handlePhotoCameraResult(Result result) {
        if (result instanceof Result.Success) {
            Media media = (Media) ((Result.Success) result).getSuccess();
            onRequestPhotoSuccess(media.getUri());
        } else {
            MediaCaptureError mediaCaptureError =
                    (MediaCaptureError) ((Result.Error) result).getError();
            Logger.INSTANCE.e(mediaCaptureError.toString(), null);
            onRequestPhotoError();
        }
        getSupportFragmentManager().popBackStack();
        return Unit.INSTANCE;
    }

    // A picked picture is shown as a picture share; an error is logged and CANCELLED_PICTURE tells
    // the other side nothing was chosen. The gallery flag is cleared and the fragment popped
    // either way, so onBackPressed won't cancel it again.
    private Unit handlePhotoGalleryResult(Result result) {
        if (result instanceof Result.Success) {
            Media media = (Media) ((Result.Success) result).getSuccess();
            parameters.isSharePictureGalleryDisplayed = false;
            onActivityResultPicture(media.getUri());
        } else {
            MediaCaptureError mediaCaptureError =
                    (MediaCaptureError) ((Result.Error) result).getError();
            Logger.INSTANCE.e(mediaCaptureError.toString(), null);
            parameters.isSharePictureGalleryDisplayed = false;
            DataChannelAction.CANCELLED_PICTURE.send(dc);
        }
        getSupportFragmentManager().popBackStack();
        return Unit.INSTANCE;
    }

    // A picked video goes to the player through onRequestVideoSuccess; on error CANCELLED_VIDEO is
    // sent and the video gallery flag cleared. The fragment is popped in both cases.
    private Unit handleVideoGalleryResult(Result result) {
        if (result instanceof Result.Success) {
            Media media = (Media) ((Result.Success) result).getSuccess();
            parameters.isSharePictureGalleryDisplayed = false;
            onRequestVideoSuccess(media.getUri());
        } else {
            MediaCaptureError mediaCaptureError = (MediaCaptureError) ((Result.Error) result).getError();
            parameters.isShareVideoGalleryDisplayed = false;
            DataChannelAction.CANCELLED_VIDEO.send(dc);
            Logger.INSTANCE.e(mediaCaptureError.toString(), null);
        }
        getSupportFragmentManager().popBackStack();
        return Unit.INSTANCE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down of the centre, left, right, tab, menu and enter keys show the bars for a
        // while; every key event still goes on to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_ENTER:
                    showAndHideSystemUi();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Toggles the system UI on a single tap, unless the touch lasted longer than a tap or
     * started on one of the controls.
     */
    @SuppressWarnings("Convert2Lambda")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The activity sees every touch before its views. A gesture toggles the system UI only
        // when it stays under the tap timeout, moves less than the slop and never lands on a
        // control, the messages overlay or the web screenshare.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The raw screen position at ACTION_DOWN is the reference for the distance test at
                // release.
                dispatchTouchEventInitialX = ev.getRawX();
                dispatchTouchEventInitialY = ev.getRawY();
                // no break
            case MotionEvent.ACTION_MOVE:
                if (dispatchTouchEventIgnore) {
                    break;
                }
                // Time since the gesture went down; once past the tap timeout it can no longer be
                // a tap, so it is ignored to its end.
                long duration = ev.getEventTime() - ev.getDownTime();
                if (duration > ViewConfiguration.getTapTimeout()) {
                    dispatchTouchEventIgnore = true;
                    break;
                }
                // Touches on either call bar, the player bar or a message belong to those controls
                // and must not also toggle the system UI.
                if (com.lanmezo.universal.util.ViewUtils.isHit(callButtonBar, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation)) {
                    dispatchTouchEventIgnore = true;
                    break;
                }
                if (com.lanmezo.universal.util.ViewUtils.isHit(callButtonBarRemote, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation)) {
                    dispatchTouchEventIgnore = true;
                    break;
                }
                if (callViewModel.getVideoPlayerWrapper().getVideoPlayerBarView() != null &&
                        com.lanmezo.universal.util.ViewUtils.isHit(
                                callViewModel.getVideoPlayerWrapper().getVideoPlayerBarView(),
                                (int) ev.getRawX(),
                                (int) ev.getRawY(),
                                dispatchTouchEventRect,
                                dispatchTouchEventLocation)
                ) {
                    dispatchTouchEventIgnore = true;
                    break;
                }
                if (messagesOverlay.isHit(ev)) {
                    dispatchTouchEventIgnore = true;
                    break;
                }
                // Touches on the web screenshare, outside the floating video views, don't toggle the system UI.
                if (com.lanmezo.universal.util.ViewUtils.isHit(screenshareProducerWebView, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation) &&
                        !com.lanmezo.universal.util.ViewUtils.isHit(myVideoProducerWrapper, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation) &&
                        !com.lanmezo.universal.util.ViewUtils.isHit(videoConsumerView, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation) &&
                        !com.lanmezo.universal.util.ViewUtils.isHit(videoConsumerThumbnailContainer, (int) ev.getRawX(), (int) ev.getRawY(), dispatchTouchEventRect, dispatchTouchEventLocation)
                ) {
                    dispatchTouchEventIgnore = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dispatchTouchEventIgnore) {
                    // Measured again at release: a tap must also end within the tap timeout.
                    duration = ev.getEventTime() - ev.getDownTime();
                    if (duration < ViewConfiguration.getTapTimeout()) {
                        // The distance is the larger of the x and y offsets. With a slop of 8 px,
                        // down at (100, 200) and up at (104, 203) gives max(4, 3) = 4, a tap; up
                        // at (100, 212) gives 12, not a tap.
                        double distance = Math.max(
                                Math.abs(dispatchTouchEventInitialX - ev.getRawX()),
                                Math.abs(dispatchTouchEventInitialY - ev.getRawY())
                        );
                        if (distance < dispatchTouchEventSlop) { // fuzzy single tap...
                            toggleSystemUi();
                        }
                    }
                }
                // Reset on every release or cancel so the next gesture starts clean.
                dispatchTouchEventIgnore = false;
                break;
        }
        // The event always goes on to the views, whether or not the UI toggled.
        return super.dispatchTouchEvent(ev);
    }

    // Routes the results of activities started from this screen: the GPS settings prompt, the
    // screen capture consent asked by startScreencast and the overlay permission settings page.
    // Other request codes only reach the super call.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult(requestCode=%d, resultCode=%d)", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCodes.ENABLE_GPS:
                onActivityResultEnableGps(resultCode);
                break;
            case RequestCodes.MEDIA_PROJECTION:
                onActivityResultMediaProjection(resultCode, data);
                break;
            case RequestCodes.OVERLAY_PERMISSION:
                onActivityResultDrawOverlayPermission();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The call coordinator, and thus any open live translation panel, handles back first; when
        // it consumes the press nothing else happens. The default back behaviour is never called,
        // so back never leaves the call screen.
        if (coordinator.backPressed()) {
            return;
        }

        ScreenshareModule screenshareModule = call.screenshare();
        ScreenshareProducer screenshareProducer = screenshareModule.producer();

        if (screenshareModule.isSending() && screenshareProducer instanceof MyScreenshareProducerWebView) {
            ((MyScreenshareProducerWebView) screenshareProducer).onBackPressed();
        }

        showAndHideSystemUi();

        // Only one capture fragment is expected open; its flag is cleared, the other side gets the
        // matching cancel (a photo error for the viewfinder) and the fragment is popped.
        if (parameters.isShareViewFinderDisplayed) {
            // Leaving the viewfinder is handled as a failed photo capture
            parameters.isShareViewFinderDisplayed = false;
            onRequestPhotoError();
            getSupportFragmentManager().popBackStack();
        } else if (parameters.isSharePictureGalleryDisplayed) {
            parameters.isSharePictureGalleryDisplayed = false;
            DataChannelAction.CANCELLED_PICTURE.send(dc);
            getSupportFragmentManager().popBackStack();
        } else if (parameters.isShareVideoGalleryDisplayed) {
            parameters.isShareVideoGalleryDisplayed = false;
            DataChannelAction.CANCELLED_VIDEO.send(dc);
            getSupportFragmentManager().popBackStack();
        }
    }

    // Entry point for both bars. Without a call only HANGUP acts, by interrupting the scenario.
    // Otherwise the click is first recorded in the case report, then run locally or sent to the
    // other side, and the bars are refreshed to show the new state.
    @Override
    public void onCallButtonClick(@NonNull CallButtonImageView imageView, @NonNull CallButton button, boolean remote) {
        logger.i(String.format("onCallButtonClick(%s)", button.name()));
        showAndHideSystemUi();
        if (call == null) {
            if (button == CallButton.HANGUP) {
                Universal.scenario().interrupt();
            }
            return;
        }

        CaseReportClient.onUserAction(session, button, remote, call, this.remoteState);

        if (remote) {
            onCallButtonClickRemote(imageView, button);
        } else {
            onCallButtonClickLocal(button);
        }

        updateCallButtonBar();
    }

    @Event
    public void onCallStatusEvent(StatusEvent event) {
        // Ending the call stops the shared picture and removes the task; other statuses are
        // ignored here.
        switch (event.status()) {
            case ENDED:
                progressivexImageView.stop();
                finishAndRemoveTaskOrFinishAffinity();
                break;
        }
    }

    // Orientation is locked while the camera is paused and given back to the sensor when it
    // starts, resumes or stops; drawings are erased on start, pause and resume because the image
    // under them changes.
    @Override
    public void onCameraPause() {
        eraseVideoDrawings();
        updateCallButtonBar();
        UiUtils.lockOrientation(this);
    }

    @Override
    public void onCameraResume() {
        eraseVideoDrawings();
        updateCallButtonBar();
        UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCameraSnapshot(File file) {
        // A snapshot file from the camera view is shared like a picked picture, through its file
        // Uri.
        onActivityResultPicture(Uri.fromFile(file));
    }

    @Override
    public void onCameraStart() {
        eraseVideoDrawings();
        updateCallButtonBar();
        UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCameraStop() {
        updateCallButtonBar();
        UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onDeviceAttached(@NonNull Device device) {
        Logger.INSTANCE.d("onDeviceAttached() called with: device = [" + device + "]", null);
        // Utils.requestUsbCameraIfNeeded decides from the call and parameters whether to ask for
        // the new device.
        Utils.requestUsbCameraIfNeeded(this, call, parameters);
    }

    @Override
    public void onDeviceDetached(@NonNull Device device) {
        // Posted to the UI handler so updateAll, which touches views, runs there after the current
        // callback returns.
        Universal.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                updateAll();
            }
        });
    }

    // A denied permission does nothing; updateVideoProducer only uses a device that has
    // permission.
    @Override
    public void onDevicePermissionDenied(@NonNull Device device) {
    }

    @Override
    public void onDevicePermissionGranted(@NonNull Device device) {
        Logger.INSTANCE.d("onDevicePermissionGranted() called with: device = [" + device + "]", null);
        // Once granted, the refresh lets updateVideoProducer pick the USB camera.
        Universal.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                updateAll();
            }
        });
    }

    @Event
    public void onFloorEvent(FloorEvent event) {
        // Floor and participants events only lead to the video consumers being bound again.
        updateVideoConsumers();
    }

    // Runs each data-channel action the CallStep forwards through CallActivityWeakReference.
    // Requests from the other side change local state or, when already in the asked state, reply
    // at once with the past-tense action; past-tense actions about the other side mostly erase
    // drawings or refresh views. Cases ending in break refresh the bars at the end, while seek,
    // switch and SDF cases return before that.
    public void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String extra) {
        switch (action) {
            case STOPPED_PICTURE:
                // The camera restart waits 100 ms after the other side reports its picture
                // stopped; new Handler() binds to the calling thread's looper.
                new Handler().postDelayed(this::restartVideo, 100L);
                break;
            case AR_START:
                Universal.ar().startActivity(this);
                break;
            case START_CAMERA:
                startStopCamera(true);
                break;
            case STOP_CAMERA:
                startStopCamera(false);
                break;
            case START_COLLIMATOR:
                // The collimator is turned on in the repository, then shown on the wrapper, which
                // showCollimator only does over a sending camera view.
                capabilitiesRepository.activateCollimator();
                showCollimator(true);
                break;
            case START_HOLD:
                startStopHold(true);
                break;
            case STARTED_HOLD:
                // STARTED_HOLD and STOPPED_HOLD report the other side's camera hold: drawings over
                // the frozen or moving image are erased and the consumer view is told.
                eraseVideoDrawings();
                videoConsumerView.paused();
                break;
            case STOP_HOLD:
                startStopHold(false);
                break;
            case STOPPED_HOLD:
                eraseVideoDrawings();
                videoConsumerView.resumed();
                break;
            case SET_CAMERA_FRONT:
                requestSwitchCamera(VideoModule.CameraSource.FRONT);
                break;
            case SET_CAMERA_REAR:
                requestSwitchCamera(VideoModule.CameraSource.BACK);
                break;
            case START_LIGHT:
                startStopLight(true);
                break;
            case STOP_LIGHT:
                startStopLight(false);
                break;
            case START_MUTE:
                // Mutes the recorder, and the own participant in a conference; when already muted
                // only STARTED_MUTE is sent back.
                if (!call.audio().isRecorderMuted()) {
                    call.audio().muteRecorder(true);
                    if (call.isConference()) {
                        call.conference().myself().mute(true);
                    }
                } else {
                    DataChannelAction.STARTED_MUTE.send(dc);
                }
                break;
            case STOP_MUTE:
                // in case of attendee and recorder is already muted in device
                if (session.config.role() == Session.Role.ATTENDEE && call.audio().isRecorderMuted()) {
                    // pId stays empty when extra is absent or carries no pid. The dialog shows
                    // only for a pid equal to the own participant id or the "*" wildcard; for
                    // example extra {"pid":"*"} prompts every muted attendee.
                    String pId = "";
                    if (extra != null) {
                        try {
                            JSONObject json = new JSONObject(extra);
                            pId = json.getString("pid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Participant myself = call.conference().myself();
                    if (pId.equals("" + myself.id()) || pId.equals("*")) {
                        AcceptDenyDialog.show(
                                getSupportFragmentManager(),
                                2,
                                new AcceptDenyDialog.OnAcceptDenyCallback() {
                                    @Override
                                    public void onAccept() {
                                        call.audio().muteRecorder(false);
                                        myself.mute(false);
                                    }

                                    @Override
                                    public void onDeny() {
                                    }
                                }
                        );
                    }
                } else if (session.config.role() != Session.Role.ATTENDEE && TextUtils.isEmpty(extra)) {
                    if (call.audio().isRecorderMuted()) {
                        AcceptDenyDialog.show(
                                getSupportFragmentManager(),
                                2,
                                new AcceptDenyDialog.OnAcceptDenyCallback() {
                                    @Override
                                    public void onAccept() {
                                        call.audio().muteRecorder(false);
                                        if (call.isConference()) {
                                            call.conference().myself().mute(false);
                                        }
                                    }

                                    @Override
                                    public void onDeny() {
                                    }
                                }
                        );

                    } else {
                        DataChannelAction.STOPPED_MUTE.send(dc);
                    }
                }
                break;
            case RESUME_PLAYER:
                resumePlayer();
                break;
            case RESUMED_PLAYER:
                eraseVideoDrawings();
                break;
            case PAUSE_PLAYER:
                pausePlayer();
                break;
            case PAUSED_PLAYER:
                eraseVideoDrawings();
                break;
            case SEEK_PLAYER:
                seekPlayer(extra);
                // Returns instead of breaking, so seeks don't refresh the bars.
                return;
            case STOP_PLAYER:
                stopPlayer();
                break;
            case START_PICTURE:
                showShareMediaDialog();
                break;
            case START_SHARE:
                startShareWeb(extra);
                break;
            case STOP_SHARE:
                stopShareWeb();
                break;
            case START_SCREENCAST:
                startScreencast();
                break;
            case STOP_SCREENCAST:
                ScreenShareServiceKt.stopScreenCast(this, call, session, dc, this::updateAfterInbandData);
                break;
            case STOP_PICTURE:
                stopPicture();
                break;
            case SELECT_PHOTO:
                onRequestPhotoFromCamera();
                break;
            case SELECT_PICTURE:
                onRequestPhotoFromGallery();
                break;
            case SELECT_VIDEO:
                onRequestVideoFromGallery();
                break;
            case FOCUS:
                onRequestAutoFocus();
                break;
            case ZOOM_CAMERA:
                zoomCamera(extra);
                break;
            case ZOOMED_CAMERA:
                zoomedCamera();
                break;
            case START_SNAPSHOT:
                DataChannelAction.STARTED_SNAPSHOT.send(dc);
                break;
            case OCR:
                ocr(extra);
                break;
            case STOP_COLLIMATOR:
                capabilitiesRepository.stopCollimator();
                showCollimator(false);
                break;
            case SNAPSHOT:
                snapshot();
                break;
            case STOP_SNAPSHOT:
                stopPicture();
                restartVideo();
                break;
            case REQUEST_GEOLOCATION:
                // The pending flag is cleared since the request is handled now; the request id is
                // kept for the answer and LocationDialog asks the user, whose choice returns in
                // onRequestLocationConfirmation.
                parameters.isPendingLocationRequest = false;
                callViewModel.setDataInBandRequestId(extra);
                LocationDialog.show(getSupportFragmentManager());
                break;
            case USB_CAMERA_ENABLE:
                // The USB camera setting only takes effect through updateAll; enabling also asks
                // for device permission when needed.
                updateAll();
                Utils.requestUsbCameraIfNeeded(this, call, parameters);
                break;
            case USB_CAMERA_DISABLE:
                updateAll();
                break;
            case LIVE_QR_START:
                startLiveQr();
                break;
            case LIVE_QR_STOP:
                stopLiveQr();
                break;
            case SWITCH_REQUEST:
                // Only an attendee whose local uid equals the uid taken from the request is asked.
                // Accepting passes that uid with the same payload, denying passes the payload
                // alone; the case returns, so the bars are not refreshed.
                if(call.rtcc().user() !=null && session.config.role() == Session.Role.ATTENDEE && call.rtcc().user().uidLocal().equals(SwitchRequest.extractUid(extra))) {
                    AcceptDenyDialog.show(
                            getSupportFragmentManager(),
                            3,
                            new AcceptDenyDialog.OnAcceptDenyCallback() {
                                @Override
                                public void onAccept() {
                                    SwitchRequest
                                            .getInstance()
                                            .accept(call.rtcc().user().uidLocal(), extra);
                                }

                                @Override
                                public void onDeny() {
                                    SwitchRequest.getInstance().deny(extra);
                                }
                            }
                    );
                }
                return;
            case SWITCH_ACK:
                // The view model handles the acknowledged switch and is given switchUserUi as the
                // callback that rebuilds the local bar and media for the new role.
                callViewModel.onRoleSwitch(extra, this::switchUserUi);
                return;
            case SWITCH_CANCEL:
                // Clears the pending switch only when the cancel names the same request id.
                if(SwitchRequest.getInstance().isSameId(extra)) {
                    SwitchRequest.getInstance().clear();
                }
                return;
            case SDF_OPEN:
                try {
                    // The extra is mapped to an SDF Uri and the matching experience fragment
                    // added; SDF_OPENED is sent only when that worked. An unknown URL, bad JSON or
                    // bad argument is logged and no reply is sent.
                    Fragment fragment = LanmeZo.INSTANCE.getExperience(OpenSdfMappersKt.toSDFUri(extra));
                    addFragment(fragment);

                    DataChannelAction.SDF_OPENED.send(dc);

                } catch (LanmeZoUnknownUrlException | JsonException | IllegalArgumentException e) {
                    Logger.INSTANCE.e("", e);
                }
                return;
            case SDF_CLOSE:
                // Pops the top back stack entry, whichever fragment it holds, and confirms with
                // SDF_CLOSED.
                getSupportFragmentManager().popBackStack();
                DataChannelAction.SDF_CLOSED.send(dc);
                return;
            default:
                break;
        }
        updateCallButtonBar();
    }

    @Event
    public void onIncomingMessage(@NonNull final Message.Incoming message) {
        // Messages don't go to the overlay while the messages dialog is shown. A hidden overlay is
        // made visible first and the same message posted again, so it is added on the next pass
        // after layout; a visible overlay adds it at once and refreshes the bars.
        if (MessagesDialogFragment.isShown(getSupportFragmentManager())) {
            return;
        }
        if (messagesOverlay.getVisibility() != View.VISIBLE) {
            messagesOverlay.setVisibility(View.VISIBLE);
            // Show the overlay first, then add the message once it is laid out.
            messagesOverlay.post(new Runnable() {
                @Override
                public void run() {
                    onIncomingMessage(message);
                }
            });
        } else {
            messagesOverlayAdapter.onMessageAdded(message);
            updateCallButtonBar();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed on key up after showing the bars; other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showAndHideSystemUi();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onMessageClick(@NonNull Message.Incoming message, @NonNull MessagesOverlayAdapter.MessageViewHolder viewHolder) {
        // Opening the dialog from a message marks every overlay message read.
        messagesOverlayAdapter.onMessagesRead();
        MessagesDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public boolean onMessageLongClick(@NonNull Message.Incoming message, @NonNull MessagesOverlayAdapter.MessageViewHolder viewHolder) {
        // A long press copies the message text to the clipboard and shows a confirmation toast;
        // returning true consumes the press.
        Context context = getApplicationContext();
        com.lanmezo.universal.util.Utils.copyToClipboard(context, message.content());
        Toast.makeText(context, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Event
    public void onParticipantEvent(ParticipantEvent event) {
        // For an event about the own participant, the recorder follows the participant's mute
        // state, the opposite direction to createUi, where the participant follows the recorder.
        // Every participant event then binds the video consumers again.
        Participant myself = call.conference().myself();
        if (event.participant().id() == myself.id()) {
            if (call.audio().isRecorderMuted() != myself.isMuted()) {
                call.audio().muteRecorder(myself.isMuted());
            }
        }
        updateVideoConsumers();
    }

    @Event
    public void onParticipantsEvent(ParticipantsEvent event) {
        updateVideoConsumers();
    }

    @Override
    public void onPause() {
        // Below API 24 the screen goes to the background here; from API 24 on that happens in
        // onStop instead, and onStart makes the matching foreground call.
        lifecycle = Lifecycle.DESCENDING;
        if (!SdkUtilsKt.isAtLeastSdk24()) {
            onBackground();
        }
        super.onPause();
    }

    @Override
    public void onPlayerBarShown() {
        // Shows the bars with the player bar and, when the system UI is showing, lets the floating
        // video views place themselves again.
        showAndHideSystemUi();
        if (systemUiHelper.isShowing()) {
            updateFloatingContainers();
        }
    }

    @Override
    public void onPlayerPause() {
        // Each player callback erases drawings and sends the matching acknowledgement; all but the
        // seek start also refresh the bars.
        eraseVideoDrawings();
        updateCallButtonBar();

        DataChannelAction.PAUSED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerResume() {
        eraseVideoDrawings();
        updateCallButtonBar();

        DataChannelAction.RESUMED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerStart() {
        eraseVideoDrawings();
        updateCallButtonBar();

        DataChannelAction.STARTED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerStartSeek() {
        eraseVideoDrawings();
    }

    @Override
    public void onPlayerStop() {
        eraseVideoDrawings();
        updateCallButtonBar();

        DataChannelAction.STOPPED_PLAYER.send(dc);
    }

    @Event
    public void onProgressivex(ProgressivexEvent progressivexEvent) {
        // The picture is loaded with false as loadBitmap's second argument, where
        // onActivityResultPicture passes true to loadUri, and screenshareContentUri gets a fixed
        // non-null Uri. updateAll runs only when the helper reports the progressive share was set
        // up, with or without video.
        progressivexImageView.setSource(progressivexEvent.getSource());
        progressivexImageView.loadBitmap(progressivexEvent.getBitmap(), false);
        parameters.screenshareContentUri = Uri.parse("bitmap");
        if (Utils.requestProgressivexWithOrWithoutVideo(session, call, progressivexImageView)) {
            updateAll();
        }
    }

    @Override
    public void onPropositionDialogDismissed() {
        logger.d("onPropositionDialogDismissed()");
        // Orientation is locked while a proposition dialog is shown and given back to the sensor
        // when it closes.
        UiUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onPropositionDialogShown() {
        logger.d("onPropositionDialogShown()");
        UiUtils.lockOrientation(this);
    }

    @Event
    public void onPropositionEvent(@NonNull Proposition proposition) {
        handleProposition(proposition);
    }

    @Override
    public void onQuickActionNegative() {
        // Quick actions send a fixed localized reply through messaging, or open the dialog for a
        // custom reply, and mark messages read.
        messaging.send(getString(R.string.universal_messages_quick_action_negative), session);
        messagesOverlayAdapter.onMessagesRead();
    }

    @Override
    public void onQuickActionPositive() {
        messaging.send(getString(R.string.universal_messages_quick_action_positive), session);
        messagesOverlayAdapter.onMessagesRead();
    }

    @Override
    public void onQuickActionReply() {
        messagesOverlayAdapter.onMessagesRead();
        MessagesDialogFragment.show(getSupportFragmentManager());
    }

    @Event
    public void onRecordingEvent(RecordingEvent event) {
        updateCallButtonBar();
    }

    @Event
    public void onRemoteStateGpsEvent(@NonNull GpsRequest.Event gpsRequestEvent) {
        // A location update shows the bars and plays the tada animation on the remote GEOLOCATION
        // button when that button exists; an event without a location only refreshes the bars.
        if (gpsRequestEvent.location() != null) {
            showAndHideSystemUi();
            CallButtonImageView buttonView = callButtonBarRemote.find(CallButton.GEOLOCATION);
            if (buttonView != null) {
                UiUtils.tada(buttonView, 2f).start();
            }
        } else {
            updateCallButtonBar();
        }
    }

    @Override
    public void onRequestCameraSourceConfirmation(VideoModule.CameraSource source, boolean accept) {
        // Answer of the ChangeCameraSourceDialog shown by requestSwitchCamera; a refusal leaves
        // the camera as it is and sends nothing.
        if (accept) {
            switchCameraSource(source);
        }
    }

    // Reports a failed or cancelled photo with CANCELLED_PHOTO and clears the viewfinder flag. A
    // running progressive picture is stopped; otherwise the helper resumes a pending screen share
    // or stops sharing, then refreshes the screen.
    private void onRequestPhotoError() {
        DataChannelAction.CANCELLED_PHOTO.send(dc);
        parameters.isShareViewFinderDisplayed = false;
        if (ProgressivexImageView.isRunning()) {
            progressivexImageView.stop();
            parameters.screenshareContentUri = null;
        } else {
            parameters.screenshareContentUri = null;
            ScreenShareServiceKt.resumePendingScreenShareOrStop(call, session, this::refreshAfterPhotoError);
        }
    }

    @Override
    public void onRequestLocationConfirmation(boolean accept) {
        // Accepting reports the first-use popup as accepted and starts the location service with
        // GRANT_GPS, the code whose permission result onRequestPermissionsResult handles;
        // declining reports Declined.
        if (accept) {
            callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
            startLocationService();
        } else {
            callViewModel.sendLocationStatus(GeolocationStatus.Declined.INSTANCE);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestOverlayPermissionConfirmation(boolean accept) {
        if (accept) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), RequestCodes.OVERLAY_PERMISSION);
        } else {
            DataChannelAction.SCREENCAST_DENY.send(dc);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RequestCodes.GRANT_GPS:
                // The permission is checked again rather than read from grantResults; granted
                // starts the location service, refused reports FirstUsagePopupDeclined.
                if (callViewModel.checkLocationPermission()) {
                    callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
                    startLocationService();
                } else {
                    logger.e("android.permission.ACCESS_FINE_LOCATION denied!");
                    callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupDeclined.INSTANCE);
                }
                break;
        }
    }

    // Each capture request first records through saveVideoState whether the camera was sending, so
    // ending the later share can restart it.
    public void onRequestPhotoFromCamera() {
        saveVideoState();
        startPhotoFromCamera();
    }

    public void onRequestPhotoFromGallery() {
        saveVideoState();
        startPhotoFromGallery();
    }

    public void onRequestVideoFromGallery() {
        saveVideoState();
        startVideoFromGallery();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        lifecycle = Lifecycle.ASCENDING;
    }

    @Override
    public void onResume() {
        // Everything after finishOrRecreate is skipped when it finishes or rebuilds the screen.
        // Then pending work queued while the screen was away runs: a location request with the id
        // from the current CallStep, a screencast request and a proposition, and the network lost
        // dialog shows while Rtcc is NETWORK_LOST.
        super.onResume();
        lifecycle = Lifecycle.ASCENDING;
        if (finishOrRecreate()) {
            return;
        }
        onForeground();
        com.lanmezo.universal.util.Utils.applySecureFlag(this);
        // Each pending flag is cleared before acting, so the request runs once.
        if (parameters.isPendingLocationRequest) {
            parameters.isPendingLocationRequest = false;
            Scenario scenario = Universal.scenario().get();
            Step step = scenario != null ? scenario.step() : null;
            if (step instanceof CallStep) {
                callViewModel.setDataInBandRequestId(((CallStep) step).getDataInBandRequestId());
            }
            LocationDialog.show(getSupportFragmentManager());
        }
        if (parameters.isPendingScreencastRequest) {
            parameters.isPendingScreencastRequest = false;
            startScreencast();
        }

        // handleProposition shows it only while it is still in CREATED state.
        Proposition proposition = parameters.pendingProposition;
        if (proposition != null) {
            handleProposition(proposition);
        }

        if (Rtcc.instance().status() == Rtcc.Status.NETWORK_LOST) {
            NetworkLostDialog.show(getSupportFragmentManager());
        }

        RealWearUtilsKt.updateHelpVoiceCommands(getApplicationContext());
    }

    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        // IDLE or DISCONNECTING closes the screen unless it is already finishing; NETWORK_LOST
        // shows the dialog.
        switch (status) {
            case IDLE:
            case DISCONNECTING:
                if (!isFinishing()) {
                    finishAndRemoveTaskOrFinishAffinity();
                }
                break;
            case NETWORK_LOST:
                NetworkLostDialog.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the web page state into the bundle and the player state into the wrapper; createUi
        // reads both back when the activity is rebuilt.
        super.onSaveInstanceState(savedInstanceState);
        screenshareProducerWebView.saveState(savedInstanceState);
        callViewModel.getVideoPlayerWrapper().saveState();
    }

    @Event
    public void onScreenshareEvent(ScreenshareEvent screenshareEvent) {
        // Any screenshare change binds every view again and shows the bars.
        updateAll();
        showAndHideSystemUi();

    }

    public void onShareDialogCancelled() {
        DataChannelAction.CANCELLED_MEDIA.send(dc);
    }

    @Override
    public void onStart() {
        // Registers for bus events, USB devices and forwarded data-channel actions before
        // finishOrRecreate, so onStop can undo them in every case. From API 24 on the screen comes
        // to the foreground here.
        super.onStart();
        lifecycle = Lifecycle.ASCENDING;
        Rtcc.instance().bus().register(this);
        DeviceManager.instance(this).addDeviceListener(this);
        Scenario scenario = Universal.scenario().get();
        Step step = scenario != null ? scenario.step() : null;
        if (step instanceof CallStep) {
            ((CallStep) step).register(weakReference);
        }
        // The overlay permission notification is cancelled whenever the call screen starts.
        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(this);
        if (finishOrRecreate()) {
            return;
        }
        if (SdkUtilsKt.isAtLeastSdk24()) {
            onForeground();
        }
        // Drawings are erased when received video shows fullscreen.
        if (call.video().isReceiving() && Utils.videoConsumerToFullscreen(session, call)) {
            eraseVideoDrawings();
        }
        Utils.requestUsbCameraIfNeeded(this, call, parameters);
        // The overlay is refilled from messaging on every start and hidden when it has nothing to
        // show.
        messagesOverlayAdapter.refresh(messaging.get());
        messagesOverlay.setVisibility(messagesOverlayAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Set to DESCENDING first so updates triggered during teardown do nothing, then each
        // onStart registration is undone and, from API 24, the screen goes to the background
        // before the super call.
        lifecycle = Lifecycle.DESCENDING;
        if (systemUiHelper != null) {
            systemUiHelper.removeQueuedRunnables();
        }
        Scenario scenario = Universal.scenario().get();
        Step step = scenario != null ? scenario.step() : null;
        if (step instanceof CallStep) {
            ((CallStep) step).unregister(weakReference);
        }
        Rtcc.instance().bus().unregister(this);
        DeviceManager.instance(this).removeDeviceListener(this);
        if (SdkUtilsKt.isAtLeastSdk24()) {
            onBackground();
        }
        super.onStop();
    }

    @Event
    public void onStopProgressivex(ProgressivexStopEvent stopEvent) {
        // Stops the progressive picture only when it runs, clearing the content Uri with it.
        if (ProgressivexImageView.isRunning()) {
            progressivexImageView.stop();
            parameters.screenshareContentUri = null;
        }
    }

    @Event
    public void onAudioEvent(AudioEvent event) {
        updateCallButtonBar();
    }

    @Event
    public void onVideoEvent(VideoEvent event) {
        // A stopped video clears a pending stop; a sending video cancels the restart after
        // picture. Every view is then bound again, the bars shown and the USB camera checked
        // again.
        if (!event.isSending()) {
            session.parameters.videoStopPending = false;
        }
        if (event.isSending()) {
            session.parameters.restartVideoAfterPicture = false;
        }
        updateAll();
        showAndHideSystemUi();

        Utils.requestUsbCameraIfNeeded(this, call, parameters);
    }

    // Called by SystemUiHelper on every show or hide. For a host the remote bar stays when a
    // usecase REMOTE bar is always visible; the local bar and player bar stay when a LOCAL bar or
    // the guest config is always visible. Otherwise bars follow the system UI, hiding only on
    // touch screens, and the floating views are placed again.
    @Override
    public void onVisibilityChange(boolean visible) {
        // Let's get the two possibile bars visibility (local/remote)
        boolean alwaysVisibleLocal = false;
        boolean alwaysVisibleRemote = false;

        // check custum bars visibility
        if (session.config.role() == Session.Role.HOST) {
            for (Usecase.Bar bar : session.usecase.bars()) {
                if (bar.role == Usecase.Bar.Role.LOCAL && bar.alwaysvisible) alwaysVisibleLocal = true;
                if (bar.role == Usecase.Bar.Role.REMOTE && bar.alwaysvisible) alwaysVisibleRemote = true;
            }
            if (alwaysVisibleRemote) {
                callButtonBarRemote.show();
            } else if (visible) {
                callButtonBarRemote.show();
            } else if (hasTouchScreen) {
                callButtonBarRemote.hide();
            }
        }

        if (alwaysVisibleLocal || session.usecase.guest().alwaysVisible) {
            callButtonBar.show();
            callViewModel.getVideoPlayerWrapper().showBar();
        } else if (visible) {
            // Showing restarts the delayed hide through showAndHideSystemUi before the bars
            // appear.
            showAndHideSystemUi();
            callButtonBar.show();
            callViewModel.getVideoPlayerWrapper().showBar();
        } else if (hasTouchScreen) {
            callButtonBar.hide();
            callViewModel.getVideoPlayerWrapper().hideBar();
        }

        updateFloatingContainers();
    }

    // Locks to the orientation the display has now: ROTATION_0 gives portrait, 90 landscape, 180
    // reverse portrait, and 270 or any other value reverse landscape. The flag makes repeated
    // calls from updateCallButtonBar do nothing.
    private void lockOrientationScreen() {
        if (this.isScreenOrientationLocked) {
            return;
        }

        this.isScreenOrientationLocked = true;

        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        int actualOrientation;
        switch (rotation) {
            case Surface.ROTATION_0:
                actualOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                actualOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                actualOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
            default:
                actualOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }

        this.setRequestedOrientation(actualOrientation);
    }

    // OCR needs a sending, unpaused camera view; otherwise OCR_ERROR is sent. The extra is JSON
    // whose "agent" string is parsed as an int and passed to the camera view; invalid JSON also
    // gives OCR_ERROR.
    private void ocr(String extra) {
        VideoModule videoModule = call.video();
        VideoProducer producer = videoModule.producer();
        if (!videoModule.isSending() || !(producer instanceof MyVideoProducerCameraView) || ((MyVideoProducerCameraView) producer).isPaused()) {
            // Never started or currently paused
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }
        try {
            JSONObject json = new JSONObject(extra);
            int agent = Integer.parseInt(json.getString("agent"));
            ((MyVideoProducerCameraView) producer).requestOcr(agent);
        } catch (JSONException e) {
            DataChannelAction.OCR_ERROR.send(dc);
        }
    }

    private void onActivityResultDrawOverlayPermission() {
        // Back from the overlay settings page: the screencast flow starts again only when the
        // permission is now granted, otherwise SCREENCAST_DENY is sent.
        if (UiUtils.canDrawOverlays(this)) {
            startScreencast();
        } else {
            DataChannelAction.SCREENCAST_DENY.send(dc);
        }
    }

    private void onActivityResultEnableGps(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
                startLocationService();
                break;
            // RESULT_CANCELED is not read as refusal: if GPS is on anyway, the popup is reported
            // accepted and the location service starts.
            case Activity.RESULT_CANCELED:
                if (callViewModel.isGPSEnabled()) {
                    callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupAccepted.INSTANCE);
                    startLocationService();
                } else {
                    callViewModel.sendLocationStatus(GeolocationStatus.FirstUsagePopupDeclined.INSTANCE);
                }
                break;
        }
    }

    private void onActivityResultMediaProjection(int resultCode, Intent data) {
        // Consent to capture the screen is acknowledged and the overlay started with the grant; a
        // refusal sends SCREENCAST_DENY. Other result codes do nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                DataChannelAction.SCREENCAST_ACCEPT.send(dc);
                startScreencast(resultCode, data);
                break;
            case Activity.RESULT_CANCELED:
                DataChannelAction.SCREENCAST_DENY.send(dc);
                break;
        }
    }

    // Shows the picture from the Uri and records it as the shared content; a null Uri does
    // nothing. When the helper sets up the share every view is bound again, otherwise only the
    // bars refresh.
    private void onActivityResultPicture(@Nullable Uri uri) {
        if (uri == null) {
            return;
        }
        progressivexImageView.loadUri(uri, true);
        parameters.screenshareContentUri = uri;
        if (Utils.requestProgressivexWithOrWithoutVideo(session, call, progressivexImageView)) {
            updateAll();
        } else {
            updateCallButtonBar();
        }
    }

    private void onBackground() {
        // The adapter check covers a screen that finished in onCreate before createUi built it.
        if (messagesOverlayAdapter != null) {
            messagesOverlayAdapter.clearUnreadTimeout();
        }

        releaseUi();
    }

    // Acts directly on the local call. Toggle buttons read the current state and ask for its
    // opposite; MICRO, for example, mutes when the recorder is unmuted and mirrors that on the own
    // participant in a conference.
    private void onCallButtonClickLocal(@NonNull CallButton button) {
        switch (button) {
            case MICRO: {
                AudioModule audioModule = call.audio();
                boolean mute = !audioModule.isRecorderMuted();
                audioModule.muteRecorder(mute);
                if (call.isConference()) {
                    call.conference().myself().mute(mute);
                }
                break;
            }
            case VIDEO:
                startStopCamera(!call.video().isSending());
                break;
            case VIDEO_SOURCE:
                switchCameraSource();
                break;
            case AUDIO_SOURCE: {
                AudioModule audioModule = call.audio();
                // Moves audio to the route that follows the current one.
                audioModule.route(audioModule.route().next());
                break;
            }
            case VIDEO_PAUSE_RESUME: {
                VideoModule videoModule = call.video();
                if (videoModule.isSending()) {
                    VideoProducer videoProducer = videoModule.producer();
                    // Hold only works for a MyVideoProducer; for other producers this method
                    // returns, and onCallButtonClick still refreshes the bars.
                    if (!(videoProducer instanceof MyVideoProducer)) {
                        return;
                    }
                    startStopHold(!((MyVideoProducer) videoProducer).isPaused());
                }
                break;
            }
            case SHARE_MEDIA:
                // One button both starts and stops: a running screenshare or picture is stopped, a
                // playing video is stopped, and otherwise the share dialog opens.
                if (call.screenshare().isSending() || ProgressivexImageView.isRunning()) {
                    stopPicture();
                } else if (VideoProducerExtensionsKt.isMyVideoProducerPlayerView(call.video().producer())) {
                    stopPlayer();
                } else {
                    showShareMediaDialog();
                }
                break;
            case SHARE_PHOTO:
                onRequestPhotoFromCamera();
                break;
            case FLASH:
                VideoModule videoModule = call.video();
                // The flash toggles only for a sending camera view that has a flash.
                if (videoModule.isSending()) {
                    VideoProducer producer = videoModule.producer();
                    if ((producer instanceof MyVideoProducerCameraView) &&
                            ((MyVideoProducerCameraView) producer).isFlashAvailable()) {
                        startStopLight(!((MyVideoProducerCameraView) producer).isFlashEnabled());
                    }
                }
                break;
            case ERASE:
                eraseVideoDrawings();
                break;
            case HANGUP:
                com.lanmezo.universal.util.Utils.promptHangup(this);
                break;
            case SHARE_STOP:
                // A running picture is stopped and the camera restarted; any other share ends
                // through stopGlobalShare.
                if (ProgressivexImageView.isRunning()) {
                    progressivexImageView.stop();
                    parameters.screenshareContentUri = null;
                    restartVideo();
                } else {
                    stopGlobalShare();
                }
                break;
            case SNAPSHOT:
                snapshot();
                break;
            case RECORDING_PAUSE_RESUME: {
                // The first press starts recording with the recording id of CallStep.success
                // behind a fixed scheme prefix and CallStep.mode; later presses alternate pause
                // and resume.
                RecordingModule recordingModule = call.conference().recording();
                if (!recordingModule.isStarted()) {
                    recordingModule.start("jwt://" + CallStep.success.recording().id(), CallStep.mode);
                } else {
                    if (recordingModule.isPaused()) {
                        recordingModule.resume();
                    } else {
                        recordingModule.pause();
                    }
                }
                break;
            }
            case SCREENCAST: {
                // A screencast sent through ScreenCastOverlay is stopped; any other state starts a
                // new one.
                boolean stopPartTimer = call.screenshare().isSending() &&
                        call.screenshare().producer() instanceof ScreenCastOverlay;
                if (stopPartTimer) {
                    ScreenShareServiceKt.stopScreenCast(this, call, session, dc, this::updateAfterLocalClick);
                } else {
                    startScreencast();
                }

                break;
            }
            case MESSAGES:
                messagesOverlayAdapter.onMessagesRead();
                MessagesDialogFragment.show(getSupportFragmentManager());
                break;
        }
    }

    // Acts on the other side only by sending requests, choosing each from the state remoteState
    // reports; without remoteState nothing is sent.
    private void onCallButtonClickRemote(@NonNull CallButtonImageView imageView, @NonNull CallButton button) {

        if (remoteState == null) {
            return;
        }

        switch (button) {
            case MICRO: {
                if (remoteState.isMuted()) {
                    DataChannelAction.STOP_MUTE.send();
                } else {
                    DataChannelAction.START_MUTE.send();
                }
                break;
            }
            case VIDEO:
                if (remoteState.isCameraEnabled()) {
                    DataChannelAction.STOP_CAMERA.send();
                } else {
                    DataChannelAction.START_CAMERA.send();
                }
                break;
            case VIDEO_SOURCE:
                if (remoteState.isCameraEnabled()) {
                    if (remoteState.cameraSource() == VideoModule.CameraSource.FRONT) {
                        DataChannelAction.SET_CAMERA_REAR.send();
                    } else {
                        DataChannelAction.SET_CAMERA_FRONT.send();
                    }
                }
                break;
            case VIDEO_PAUSE_RESUME:
                // Holding the remote camera also locks this screen's orientation and releasing it
                // unlocks; updateCallButtonBar does the same from the remote paused state.
                if (remoteState.isCameraPaused()) {
                    DataChannelAction.STOP_HOLD.send();
                    unlockOrientationScreen();

                } else {
                    DataChannelAction.START_HOLD.send();
                    lockOrientationScreen();
                }
                break;
            case SAVE_MEDIA:
                // The image on screen is saved to the case report first, then every share is
                // stopped.
                saveMedia();
                stopShare();
                break;
            case SHARE_MEDIA:
                // While a share is received, a running JPEG progressive share is ended by asking
                // the other side to start its camera, and any other share by STOP_PICTURE;
                // otherwise the remote player is stopped or the share dialog requested.
                if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
                    if (ProgressivexImageView.isRunning() && progressivexImageView.getSource() == ProgressivexEvent.SOURCE_JPEG) {
                        DataChannelAction.START_CAMERA.send();
                    } else {
                        DataChannelAction.STOP_PICTURE.send();
                    }
                } else {
                    if (remoteState.isPlayerEnabled()) {
                        DataChannelAction.STOP_PLAYER.send();
                    } else {
                        DataChannelAction.START_PICTURE.send();
                    }
                }
                break;
            case SHARE_PHOTO:
                if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SELECT_PHOTO.send();
                }
                break;
            case FLASH:
                if (remoteState.isFlashEnabled()) {
                    DataChannelAction.STOP_LIGHT.send();
                } else {
                    DataChannelAction.START_LIGHT.send();
                }
                break;
            case ERASE:
                eraseVideoDrawings();
                break;
            case SHARE_PICTURE:
                if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SELECT_PICTURE.send();
                }
                break;
            case SHARE_STOP:
                stopShare();
                break;
            case SNAPSHOT:
                if (call.screenshare().isReceiving() || ProgressivexImageView.isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SNAPSHOT.send();
                    // remoteState is told a snapshot is coming right after the request goes out.
                    remoteState.prepareForSnapshot();
                }
                break;
            case SCREENCAST:
                // Stops only a received screencast while the other side shares its screen; any
                // other state requests a start.
                if (call.screenshare().isReceiving() && remoteState.isSharingScreen()) {
                    DataChannelAction.STOP_SCREENCAST.send();
                } else {
                    DataChannelAction.START_SCREENCAST.send();
                }
                break;
            case GEOLOCATION:
                // Opens the location popup anchored to the pressed button.
                GpsPopupWindow.show(this, session, imageView);
                break;
        }
    }

    // Shows the bars and binds every view again; onResume always calls it and onStart does from
    // API 24 on.
    private void onForeground() {
        showAndHideSystemUi();
        updateAll();
    }

    private void onRequestAutoFocus() {
        VideoProducer videoProducer = call.video().producer();
        if (videoProducer instanceof MyVideoProducerCameraView) {
            // Only focus while the camera is started and not paused.
            MyVideoProducerCameraView videoProducerCameraView = (MyVideoProducerCameraView) videoProducer;
            if (videoProducerCameraView.isStarted() && !videoProducerCameraView.isPaused()) {
                videoProducerCameraView.onRequestFocus();
            }
        }
    }

    private void onRequestPhotoSuccess(Uri screenshareContentUri) {
        // The captured photo is announced with SELECTED_PHOTO, the capture flags cleared and the
        // photo shown like a picked picture.
        DataChannelAction.SELECTED_PHOTO.send(dc);
        parameters.isSharePictureGalleryDisplayed = false;
        parameters.screenshareContentUri = screenshareContentUri;
        parameters.isShareViewFinderDisplayed = false;
        onActivityResultPicture(screenshareContentUri);
    }

    // Announces the video, resets the player for the new Uri and loads it. If video is already
    // sending, updateAll swaps the producer to the player since a Uri is now loaded; otherwise the
    // producer is released and video started.
    private void onRequestVideoSuccess(Uri uri) {
        DataChannelAction.SELECTED_VIDEO.send(dc);
        parameters.isShareVideoGalleryDisplayed = false;
        callViewModel.getVideoPlayerWrapper().newState(uri);
        callViewModel.getVideoPlayerWrapper().resetState();
        callViewModel.getVideoPlayerWrapper().loadUri(uri);
        VideoModule videoModule = call.video();
        if (videoModule.isSending()) {
            updateAll();
        } else {
            videoModule.releaseProducer();
            videoModule.start();
        }
    }

    private void pausePlayer() {
        // Player controls act only while video is sending from the player view; otherwise the
        // request is dropped without reply. resumePlayer, stopPlayer and seekPlayer use the same
        // two checks.
        if (!call.video().isSending()) {
            return;
        }
        if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
            return;
        }
        callViewModel.getVideoPlayerWrapper().pause();
    }

    // Releases a participant's consumer only when it is a view inside this activity, so views of
    // another call screen keep their binding.
    private void releaseParticipantUi(@Nullable Participant participant) {
        if (participant == null) {
            return;
        }
        VideoConsumer videoConsumer = participant.videoConsumer();
        if (videoConsumer instanceof View) {
            View consumerView = (View) videoConsumer;
            if (UiUtils.isViewChildOf(consumerView, this)) {
                participant.releaseVideoConsumer();
            }
        }
    }

    // Detaches from the call each screenshare consumer, screenshare producer, participant consumer
    // and video producer that is a view within this activity, as judged by UiUtils.isViewChildOf;
    // objects that are not views stay bound.
    private void releaseUi() {
        if (call == null) {
            return;
        }

        ScreenshareModule screenshareModule = call.screenshare();

        ScreenshareConsumer screenshareConsumer = screenshareModule.consumer();
        if (screenshareConsumer instanceof View) {
            if (UiUtils.isViewChildOf((View) screenshareConsumer, this)) {
                screenshareModule.releaseConsumer();
            }
        }

        ScreenshareProducer screenshareProducer = screenshareModule.producer();
        if (screenshareProducer instanceof View) {
            if (UiUtils.isViewChildOf((View) screenshareProducer, this)) {
                screenshareModule.releaseProducer();
            }
        }

        if (call.isConference()) {
            Participant[] participants = call.conference().participants();
            for (Participant participant : participants) {
                releaseParticipantUi(participant);
            }
        } else {
            releaseParticipantUi(call.participant());
        }

        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        if (videoProducer instanceof View) {
            if (UiUtils.isViewChildOf((View) videoProducer, this)) {
                videoModule.releaseProducer();
            }
        }
    }

    // Camera switch asked by the other side. When the camera already faces the asked way only the
    // SETTED acknowledgement is sent; otherwise the user confirms through
    // ChangeCameraSourceDialog. A null source or non-camera producer is ignored without reply.
    private void requestSwitchCamera(@Nullable VideoModule.CameraSource source) {
        if (source == null) {
            return;
        }
        VideoProducer videoProducer = call.video().producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        VideoModule.CameraSource videoSource = ((MyVideoProducerCameraView) videoProducer).getSource();
        if (videoSource != null && videoSource.isFront() == source.isFront()) {
            // Source already applied
            if (source.isFront()) {
                DataChannelAction.SETTED_CAMERA_FRONT.send(dc);
            } else {
                DataChannelAction.SETTED_CAMERA_REAR.send(dc);
            }
        } else {
            ChangeCameraSourceDialog.show(getSupportFragmentManager(), source);
        }
    }

    private void restartVideo() {
        VideoModule videoModule = call.video();
        // Starts the camera again only for an active call that is not sending and whose view model
        // allows a restart; views are bound again in every case.
        if (call.status() == Call.Status.ACTIVE && !videoModule.isSending() && callViewModel.getShouldRestartCamera()) {
            Universal.logger().d("Restarting video");
            videoModule.start();
        }
        updateAll();
    }

    private void resumePlayer() {
        if (!call.video().isSending()) {
            return;
        }
        if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
            return;
        }
        callViewModel.getVideoPlayerWrapper().resume();
    }

    // Saves the image on screen, only for a host with a savePicture usecase and a case report id.
    // The source is chosen in this order: progressive picture sent, progressive picture received,
    // web screenshare sent, screenshare received, local video, remote video. Media from this
    // device gets the local location, remote media the remote one, and no location is written as
    // 0.0, 0.0.
    private void saveMedia() {
        if (session.config.role() != Session.Role.HOST) {
            return;
        }
        Usecase.SavePicture savePicture = session.usecase.savePicture();
        if (savePicture == null) {
            logger.w("Unable to saveMedia(): [SavePicture] is null");
            return;
        }

        String caseReportId = session.caseReportId();
        if (TextUtils.isEmpty(caseReportId)) {
            logger.w("Unable to saveMedia(): [caseReportId] is null");
            return;
        }

        Usecase scenario = session.usecase;
        Metadata.Origin origin = Metadata.Origin.UNKNOWN;

        Bitmap source = null;
        boolean sah = false;
        boolean cah = false;
        boolean cbh = false;
        boolean remoteLocation = true;

        ScreenshareModule screenshareModule = call.screenshare();
        ScreenshareProducer screenshareProducer = screenshareModule.producer();
        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        VideoModule.CameraSource cameraSource = (videoProducer instanceof MyVideoProducerCameraView) ? ((MyVideoProducerCameraView) videoProducer).getSource() : null;
        // cbh is set when the local producer is the player view or a back-facing camera.
        if (VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoProducer) || (videoProducer instanceof MyVideoProducerCameraView && cameraSource != null && cameraSource.isBack())) {
            cbh = true;
        }
        // cah is receiving video unless this side also sends with cbh set. Sending a back camera
        // while receiving gives cbh true, cah false and sah true, so the local frame is saved;
        // with a front camera cbh is false, cah true and sah false, so the remote frame is saved.
        if (videoModule.isReceiving() && !(videoModule.isSending() && cbh)) {
            cah = true;
        }
        // sah is sending video unless it also receives with cbh unset.
        if (videoModule.isSending() && !(videoModule.isReceiving() && !cbh)) {
            sah = true;
        }
        // Media captured on this device uses the local location, remote media the remote one.
        if (ProgressivexImageView.isSending()) {
            source = progressivexImageView.snapshot();
            // Camera and snapshot modes are tagged PHOTO; every other mode, including none, is
            // tagged PICTURE.
            switch (parameters.screenshareProducerMode != null ? parameters.screenshareProducerMode : ScreenshareProducerMode.INVALID) {
                case IMAGE_CAMERA:
                case IMAGE_SNAPSHOT:
                    origin = Metadata.Origin.PHOTO;
                    break;
                default:
                    origin = Metadata.Origin.PICTURE;
                    break;
            }
            remoteLocation = false;
        } else if (ProgressivexImageView.isReceiving()) {
            source = progressivexImageView.snapshot();
            if (remoteState.isSharingPicture()) {
                origin = Metadata.Origin.PICTURE;
            } else if (remoteState.isSharingPhoto()) {
                origin = Metadata.Origin.PHOTO;
            } else {
                // A received picture with no sharing flag is tagged PHOTO.
                origin = Metadata.Origin.PHOTO;
            }
        } else if (screenshareModule.isSending()) {
            if (!(screenshareProducer instanceof MyScreenshareProducerWebView)) {
                logger.w("Unsupported Screenshare producer for saveMedia: " + screenshareProducer);
                return;
            }
            source = ((MyScreenshareProducerWebView) screenshareProducer).snapshot();
            origin = Metadata.Origin.URL;
            remoteLocation = false;
        } else if (screenshareModule.isReceiving()) {
            source = myScreenshareConsumerView.snapshot();
            if (remoteState.isSharingUrl()) {
                origin = Metadata.Origin.URL;
            } else if (remoteState.isSharingPicture()) {
                origin = Metadata.Origin.PICTURE;
            } else if (remoteState.isSharingPhoto()) {
                origin = Metadata.Origin.PHOTO;
            } else {
                origin = Metadata.Origin.PHOTO;
            }
        } else if (sah) {
            if (VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoProducer)) {
                source = callViewModel.getVideoPlayerWrapper().snapshot();
                origin = Metadata.Origin.VIDEO;
            } else if (videoProducer instanceof MyVideoProducerCameraView) {
                source = ((MyVideoProducerCameraView) videoProducer).snapshot();
                origin = Metadata.Origin.CAMERA;
            } else {
                logger.w("Unsupported Video producer for saveMedia: " + videoProducer);
                return;
            }
            remoteLocation = false;
        } else if (cah) {
            source = videoConsumerView.snapshot();
            if (remoteState.isPlayerEnabled()) {
                origin = Metadata.Origin.VIDEO;
            } else {
                origin = Metadata.Origin.CAMERA;
            }
        }
        // Nothing is saved for a null, recycled or zero-sized bitmap.
        if (source == null || source.isRecycled()) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Location location;
        if (remoteLocation) {
            location = session.remoteState.gpsRequest().location();
        } else {
            location = session.parameters.lastLocation;
        }
        double latitude = location != null ? location.getLatitude() : 0.0;
        double longitude = location != null ? location.getLongitude() : 0.0;
        Metadata metadata = Metadata.create(call, session, caseReportId, origin, scenario, savePicture, latitude, longitude);
        playShutterSound();
        toastPicture(source);
        // The task recycles the bitmap after saving, so source must not be used after this call.
        new SaveMediaAndRecycleTask(getApplicationContext(), source, metadata).execute();
    }

    private void saveVideoState() {
        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        // True only when the camera view is the sending producer; a player, USB camera or stopped
        // video counts as off.
        isVideoStateOn = videoModule.isSending() && videoProducer instanceof MyVideoProducerCameraView;
    }

    // extra holds a relative offset as a decimal integer, so "-10" becomes seekToRelative(-10);
    // empty or non-numeric extra is dropped. The player bar is shown after the seek.
    private void seekPlayer(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        int seekToRelative;
        try {
            seekToRelative = Integer.parseInt(extra);
        } catch (NumberFormatException e) {
            logger.e(e);
            return;
        }
        if (!call.video().isSending()) {
            return;
        }
        if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
            return;
        }
        callViewModel.getVideoPlayerWrapper().seekToRelative(seekToRelative);
        callViewModel.getVideoPlayerWrapper().showBar();
    }

    private void showAndHideSystemUi() {
        if (systemUiHelper == null) {
            // Cleared once the activity is destroyed.
            return;
        }
        // Shows the system UI and bars, then schedules a hide after the configured timeout unless
        // shouldKeepButtonBarDisplayed wants them kept.
        systemUiHelper.show();
        if (!shouldKeepButtonBarDisplayed(call, session)) {
            systemUiHelper.delayHide(
                    getResources().getInteger(R.integer.universal_call_button_bar_timeout_millis)
            );
        }
    }

    private void showCollimator(boolean visible) {
        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        // The collimator is shown or hidden only over a sending camera view; the repository change
        // in the caller happens either way.
        if (videoModule.isSending() && videoProducer instanceof MyVideoProducerCameraView) {
            myVideoProducerWrapper.showCollimator(visible);
        }
    }

    private void showShareMediaDialog() {
        // SELECTING_MEDIA tells the other side the dialog is open, and the prompt flag stays set
        // until handleShareMediaResult clears it.
        DataChannelAction.SELECTING_MEDIA.send(dc);
        if (session != null) {
            session.parameters.isSharePromptDisplayed = true;
        }
        ShareMediaDialog.INSTANCE.show(this, this::handleShareMediaResult);
    }

    private void snapshot() {
        VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        VideoProducer videoProducer = videoModule.producer();
        // A snapshot only works from a sending camera view; its file comes back through
        // onCameraSnapshot.
        if (videoProducer instanceof MyVideoProducerCameraView) {
            ((MyVideoProducerCameraView) videoProducer).requestSnapshot();
        }
    }

    private void startLiveQr() {
        MyVideoProducerCameraView videoProducer = getVideoProducerCameraView();
        if (videoProducer == null) {
            return;
        }
        videoProducer.startLiveQr();
    }

    // Starts call translation and patches the case report with the started event;
    // stopLiveTranslation mirrors it with the stopped event.
    private void startLiveTranslation() {
        call.startTranslation();
        CaseReportClient.patchCaseReport(
                Session.get(),
                createEventCaseReport(true),
                session.caseReportId()
        );
    }

    private void startLocationService() {
        callViewModel.startLocationService(this, RequestCodes.GRANT_GPS);
    }

    private void startPhotoFromCamera() {
        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        // While the camera view is still the sending producer, it is hidden and released and this
        // method runs again after 500 ms. Once it is not, SELECTING_PHOTO is sent, the viewfinder
        // flag set and the capture fragment added.
        if (videoModule.isSending() && videoProducer instanceof MyVideoProducerCameraView) {
            myVideoProducerWrapper.setVisibility(View.GONE);
            videoModule.releaseProducer();
            videoProducerCameraView.postDelayed(
                    this::startPhotoFromCamera,
                    500L
            );
        } else {
            DataChannelAction.SELECTING_PHOTO.send(dc);
            parameters.isShareViewFinderDisplayed = true;

            MediaCaptureFragment mediaCaptureFragment = StartMediaCapture.INSTANCE.forCameraPhoto();
            mediaCaptureFragment.setResultListener(this::handlePhotoCameraResult);

            addFragment(mediaCaptureFragment);
        }
    }

    // Opens the gallery picker for a photo; the flag set here lets onBackPressed send
    // CANCELLED_PICTURE if the user leaves it.
    private void startPhotoFromGallery() {
        MediaCaptureFragment mediaCaptureFragment = StartMediaCapture.INSTANCE.forGalleryPhoto();
        mediaCaptureFragment.setResultListener(this::handlePhotoGalleryResult);
        DataChannelAction.SELECTING_PICTURE.send(dc);
        parameters.isSharePictureGalleryDisplayed = true;
        addFragment(mediaCaptureFragment);
    }

    // Starting a screencast needs the overlay permission: with it the system capture consent is
    // asked under MEDIA_PROJECTION, without it the permission dialog shows. Nothing happens while
    // a screenshare is received, and SCREENCAST_ENTER goes out before either path.
    @SuppressLint("InlinedApi")
    private void startScreencast() {
        if (call.screenshare().isReceiving()) {
            return;
        }
        DataChannelAction.SCREENCAST_ENTER.send(dc);
        if (UiUtils.canDrawOverlays(this)) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), RequestCodes.MEDIA_PROJECTION);
        } else {
            OverlayPermissionDialog.show(getSupportFragmentManager());
        }
    }

    // Second stage, with the capture grant: sets SCREEN mode, asks the helper to switch the call
    // to screenshare and loads the overlay with the grant.
    private void startScreencast(int resultCode, Intent data) {
        if (call.screenshare().isReceiving()) {
            return;
        }
        parameters.screenshareProducerMode = ScreenshareProducerMode.SCREEN;
        Utils.requestScreenshareWithOrWithoutVideo(session, call);
        ScreenCastOverlay.load(this, resultCode, data, call.screenshare());
        updateAll();
    }

    // Only http and https URLs are loaded; an empty URL, another scheme or a received screenshare
    // ends the request without reply. STARTED_SHARE is sent only when the helper sets the share
    // up.
    private void startShareWeb(@Nullable String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        if (call.screenshare().isReceiving()) {
            return;
        }
        String scheme = Uri.parse(extra).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            logger.w("Unsupported URL scheme for web share: " + scheme);
            return;
        }
        screenshareProducerWebView.loadUrl(extra);
        parameters.screenshareProducerMode = ScreenshareProducerMode.WEB;
        parameters.screenshareWebUrl = extra;
        if (Utils.requestScreenshareWithOrWithoutVideo(session, call)) {
            DataChannelAction.STARTED_SHARE.send(dc);
            updateAll();
        }
    }

    // Starting asks the user first and, when accepted, starts video and allows later restarts;
    // stopping resets any zoom, stops video and forbids restarts. When video is already in the
    // asked state only the past-tense acknowledgement is sent.
    private void startStopCamera(boolean start) {
        VideoModule videoModule = call.video();
        boolean isVideoStarted = videoModule.isSending();
        if (start) {
            if (!isVideoStarted) {
                AcceptDenyDialog.show(
                        getSupportFragmentManager(),
                        1,
                        new AcceptDenyDialog.OnAcceptDenyCallback() {
                            @Override
                            public void onAccept() {
                                videoModule.start();
                                callViewModel.setShouldRestartCamera(true);
                            }

                            @Override
                            public void onDeny() {
                            }
                        }
                );
            } else {
                DataChannelAction.STARTED_CAMERA.send(dc);
            }
        } else {
            if (isVideoStarted) {
                VideoProducer producer = videoModule.producer();
                if (producer instanceof MyVideoProducerCameraView) {
                    ((MyVideoProducerCameraView) producer).resetZoom();
                } else if (producer instanceof UvcProducer) {
                    ((UvcProducer) producer).resetZoom();
                }
                videoModule.stop();
                callViewModel.setShouldRestartCamera(false);
            } else {
                DataChannelAction.STOPPED_CAMERA.send(dc);
            }
        }
    }

    // Pauses or resumes a MyVideoProducer; when it is already in the asked state, STARTED_HOLD or
    // STOPPED_HOLD is sent at once. No sending producer, or another producer type, gets no reply.
    private void startStopHold(boolean start) {
        VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        VideoProducer videoProducer = videoModule.producer();
        MyVideoProducer myVideoProducer = videoProducer instanceof MyVideoProducer ? (MyVideoProducer) videoProducer : null;
        if (myVideoProducer == null) {
            return;
        }
        boolean isPaused = myVideoProducer.isPaused();
        if (start) {
            if (!isPaused) {
                myVideoProducer.pause();
            } else {
                DataChannelAction.STARTED_HOLD.send(dc);
            }
        } else {
            if (isPaused) {
                myVideoProducer.resume();
            } else {
                DataChannelAction.STOPPED_HOLD.send(dc);
            }
        }
    }

    // Sets the flash on a sending camera view and acknowledges with STARTED_LIGHT or
    // STOPPED_LIGHT; other producers get no reply.
    private void startStopLight(boolean start) {
        VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        VideoProducer videoProducer = videoModule.producer();
        boolean isFlashAvailable = videoProducer instanceof MyVideoProducerCameraView;
        if (isFlashAvailable) {
            ((MyVideoProducerCameraView) videoProducer).setFlashEnabled(start);
            (start ? DataChannelAction.STARTED_LIGHT : DataChannelAction.STOPPED_LIGHT).send(dc);
        }
    }

    // Opens the gallery picker for a video; the flag lets onBackPressed send CANCELLED_VIDEO.
    private void startVideoFromGallery() {
        MediaCaptureFragment mediaCaptureFragment = StartMediaCapture.INSTANCE.forGalleryVideo();
        mediaCaptureFragment.setResultListener(this::handleVideoGalleryResult);
        DataChannelAction.SELECTING_VIDEO.send(dc);
        parameters.isShareVideoGalleryDisplayed = true;
        addFragment(mediaCaptureFragment);
    }

    // Stops whatever this side shares: the player first, then the screenshare by its mode. Without
    // a screenshare only views are bound again; with no known mode nothing is done.
    private void stopGlobalShare() {
        VideoModule videoModule = call.video();
        if (videoModule.isSending() && VideoProducerExtensionsKt.isMyVideoProducerPlayerView(videoModule.producer())) {
            stopPlayer();
            return;
        }
        if (!call.screenshare().isSending()) {
            updateAll();
            return;
        }
        ScreenshareProducerMode mode = parameters.screenshareProducerMode != null ?
                parameters.screenshareProducerMode : ScreenshareProducerMode.INVALID;
        if (mode == ScreenshareProducerMode.INVALID) {
            return;
        }
        // The mode is cleared before the mode-specific cleanup; the helper then resumes a pending
        // screen share or stops sharing and refreshes.
        parameters.screenshareProducerMode = null;
        switch (mode) {
            case SCREEN:
                ScreenCastOverlay.unload(this);
                break;
            case WEB:
                screenshareProducerWebView.unloadUrl();
                parameters.screenshareWebUrl = null;
                break;
            case IMAGE_CAMERA:
            case IMAGE_SNAPSHOT:
            case IMAGE_GALLERY:
                parameters.screenshareContentUri = null;
                break;
        }
        ScreenShareServiceKt.resumePendingScreenShareOrStop(call, session, this::updateAfterGlobalShareStop);
    }

    private void stopLiveQr() {
        MyVideoProducerCameraView videoProducer = getVideoProducerCameraView();
        if (videoProducer == null) {
            return;
        }
        videoProducer.stopLiveQr();
    }

    private void stopLiveTranslation() {
        call.stopTranslation();
        CaseReportClient.patchCaseReport(
                Session.get(),
                createEventCaseReport(false),
                session.caseReportId()
        );
    }

    // A running progressive picture is stopped and the camera restarted if it ran before;
    // otherwise STOPPED_PICTURE tells the other side there was nothing to stop.
    private void stopPicture() {
        if (ProgressivexImageView.isRunning()) {
            progressivexImageView.stop();
            parameters.screenshareContentUri = null;
            handleVideoStateAfterShare();
        } else {
            DataChannelAction.STOPPED_PICTURE.send(dc);
        }
    }

    private void stopPlayer() {
        if (!call.video().isSending()) {
            return;
        }
        if (!VideoProducerExtensionsKt.isMyVideoProducerPlayerView(getVideoProducer())) {
            return;
        }
        // After the player is reset and unloaded, updateAll lets updateVideoProducer choose the
        // source again.
        callViewModel.getVideoPlayerWrapper().reset();
        //noinspection CheckResult
        callViewModel.getVideoPlayerWrapper().unloadUri();
        updateAll();
    }

    // Called from the remote SHARE_STOP and SAVE_MEDIA buttons. After the requests below, a local
    // progressive picture is stopped with a camera restart, or any other local share ends through
    // stopGlobalShare.
    private void stopShare() {
        // Ask the remote side to stop any picture, snapshot or screencast share.
        DataChannelAction.STOP_PICTURE.send();
        DataChannelAction.STOP_SNAPSHOT.send();
        if (call.screenshare().isReceiving() && remoteState.isSharingScreen()) {
            DataChannelAction.STOP_SCREENCAST.send();
        }
        if (ProgressivexImageView.isRunning()) {
            progressivexImageView.stop();
            parameters.screenshareContentUri = null;
            restartVideo();
        } else {
            stopGlobalShare();
        }
    }

    // Ends a web share only when the web view is the sending producer in WEB mode; otherwise
    // STOPPED_SHARE replies that no web share runs.
    private void stopShareWeb() {
        ScreenshareModule screenshareModule = call.screenshare();
        ScreenshareProducer screenshareProducer = screenshareModule.producer();
        boolean sendingWeb = screenshareModule.isSending();
        ScreenshareProducerMode mode = parameters.screenshareProducerMode;
        if (sendingWeb && (screenshareProducer instanceof MyScreenshareProducerWebView) && mode == ScreenshareProducerMode.WEB) {
            ((MyScreenshareProducerWebView) screenshareProducer).unloadUrl();
            parameters.screenshareWebUrl = null;
            parameters.screenshareProducerMode = null;
            ScreenShareServiceKt.resumePendingScreenShareOrStop(call, session, this::updateAfterShareWebStop);
        } else {
            DataChannelAction.STOPPED_SHARE.send(dc);
        }
    }

    // Flips between front and back; an unknown current source counts as front, so it switches to
    // BACK.
    private void switchCameraSource() {
        VideoProducer producer = call.video().producer();
        if (!(producer instanceof MyVideoProducerCameraView)) {
            return;
        }
        VideoModule.CameraSource cameraSource = ((MyVideoProducerCameraView) producer).getSource();
        switchCameraSource(cameraSource == null || cameraSource.isFront() ? VideoModule.CameraSource.BACK : VideoModule.CameraSource.FRONT);
    }

    // Applies the source only when it faces another way, then binds views again; asking for the
    // current side does nothing.
    private void switchCameraSource(@Nullable VideoModule.CameraSource source) {
        if (source == null) {
            return;
        }
        VideoProducer videoProducer = call.video().producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        MyVideoProducerCameraView myVideoProducerCameraView = (MyVideoProducerCameraView) videoProducer;
        VideoModule.CameraSource videoSource = myVideoProducerCameraView.getSource();
        if (videoSource == null || videoSource.isFront() != source.isFront()) {
            myVideoProducerCameraView.setSource(source);
            updateAll();
        }
    }

    // Delayed step of switchUserUi: sets the source once video has a camera producer, otherwise
    // does nothing.
    private void applyCameraSource(VideoModule videoModule, VideoModule.CameraSource source) {
        VideoProducer videoProducer = videoModule.producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        ((MyVideoProducerCameraView) videoProducer).setSource(source);
        updateAll();
    }

    // Rebuilds the local side after a role switch: stops a progressive picture, applies the new
    // user's mute to recorder and participant, rebuilds the local bar, and starts or stops the
    // camera as the usecase says. Returns Unit for use as the view model callback.
    private Unit switchUserUi() {
        Usecase.User user = session.usecase.user(session.config);
        if (ProgressivexImageView.isRunning()) {
            progressivexImageView.stop();
        }
        Participant me = call.conference().myself();
        call.audio().muteRecorder(user.muted);
        me.mute(user.muted);

        callButtonBar.build(session, false);
        VideoModule videoModule = call.video();

        if (user.camera) {
            VideoModule.CameraSource videoSource;
            // Front is used only when asked for and present; otherwise the back camera if present;
            // with neither, video is not started.
            if (user.videoCapture == Usecase.VideoCapture.FRONT && CameraUtilsKt.isCameraAvailable(CameraSelector.LENS_FACING_FRONT)) {
                videoSource = VideoModule.CameraSource.FRONT;
            } else if (CameraUtilsKt.isCameraAvailable(CameraSelector.LENS_FACING_BACK)) {
                videoSource = VideoModule.CameraSource.BACK;
            } else {
                videoSource = null;
            }

            if (videoSource != null) {
                videoModule.start();
                // The source is applied 500 ms later on the main looper, giving the started video
                // time to set the camera producer that applyCameraSource requires.
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                () -> applyCameraSource(videoModule, videoSource),
                                500L
                        );
            }
        } else {
            videoModule.stop();
        }

        updateAll();

        return Unit.INSTANCE;
    }

    // Shows the saved image in a toast, scaled so its longer side equals
    // universal_toast_thumbnail_size. With a size of 100 px, a 1920x1080 bitmap gives ratio 0.5625
    // and 100x56, a 1080x1920 one 56x100, a square one 100x100.
    private void toastPicture(@NonNull Bitmap source) {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.universal_toast_thumbnail_size);
        int w = source.getWidth();
        int h = source.getHeight();
        if (h == 0 || w == 0) {
            return;
        }
        float ratio = h / (float) w;
        if (w == h) {
            w = h = imageSize;
        } else if (w > h) {
            w = imageSize;
            h = Math.round(imageSize * ratio);
        } else {
            w = Math.round(imageSize / ratio);
            h = imageSize;
        }
        Bitmap thumbnailSource = Bitmap.createScaledBitmap(source, w, h, false);
        View root = getLayoutInflater().inflate(R.layout.universal_toast_picture_saved, findViewById(R.id.container));
        ImageView image = root.findViewById(R.id.image);
        image.setImageBitmap(thumbnailSource);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(root);
        toast.show();
    }

    private void toggleSystemUi() {
        if (systemUiHelper == null) {
            return;
        }
        // Hides a showing system UI, otherwise shows it with the usual delayed hide.
        if (systemUiHelper.isShowing()) {
            systemUiHelper.hide();
        } else {
            showAndHideSystemUi();
        }
    }

    private void unlockOrientationScreen() {
        // Gives orientation back to the system only if lockOrientationScreen locked it.
        if (!this.isScreenOrientationLocked) {
            return;
        }

        this.isScreenOrientationLocked = false;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    // Refreshes the whole screen in a fixed order: view order, progressive picture, video
    // producer, video consumers, screenshare consumer and producer, bars, then labels, so bars and
    // labels see the bindings just made.
    private void updateAll() {
        if (lifecycle == Lifecycle.DESCENDING) {
            // No updates while the activity is going away.
            return;
        }
        ViewOrder.reorderIfNeeded(
                session,
                call,
                rootView,
                videoConsumerView,
                videoConsumerThumbnailContainer,
                myVideoProducerWrapper,
                advancedAnnotationsContainer);

        updateProgressivex();
        updateVideoProducer();
        updateVideoConsumers();
        updateScreenshareConsumer();
        updateScreenshareProducer();
        updateCallButtonBar();
        updateLabels();
    }

    // Lets the floating views place themselves again after the bars appear or disappear.
    private void updateFloatingContainers() {
        videoConsumerView.onVisibilityChange();
        videoConsumerThumbnailContainer.onVisibilityChange();
        myVideoProducerWrapper.onVisibilityChange();
    }

    // Public because CallActivityWeakReference calls it for onRefreshCallButtons. For a host the
    // orientation follows the remote camera: locked while it is paused, unlocked otherwise.
    public void updateCallButtonBar() {
        callButtonBar.update(call);
        callButtonBarRemote.update(call);
        if (session.config.role() == Session.Role.HOST) {
            if (remoteState.isCameraPaused()) {
                lockOrientationScreen();
            } else {
                unlockOrientationScreen();
            }
        }
    }

    // Labels show only during an ACTIVE call with no video either way and no received screenshare:
    // the screencasting label when this side casts its screen in SCREEN mode, the no-media label
    // when nothing is sent and no progressive picture runs.
    private void updateLabels() {
        boolean callStatusActive = call.status() == Call.Status.ACTIVE;
        boolean isVisibleScreencastStatus = false;
        boolean isVisibleNoMediaStatus = false;
        VideoModule videoModule = call.video();
        ScreenshareModule screenshareModule = call.screenshare();
        if (!videoModule.isSending() && !videoModule.isReceiving() && !screenshareModule.isReceiving()) {
            if (screenshareModule.isSending()) {
                ScreenshareProducer screenshareProducer = screenshareModule.producer();
                isVisibleScreencastStatus = screenshareProducer instanceof ScreenCastOverlay &&
                        session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
            } else {
                isVisibleNoMediaStatus = !ProgressivexImageView.isRunning();
            }
        }
        applyVisibilityWithDelayedFadeIn(
                callStatusScreencasting,
                callStatusActive && isVisibleScreencastStatus ? View.VISIBLE : View.GONE
        );
        applyVisibilityWithDelayedFadeIn(
                callStatusNoMedia,
                callStatusActive && isVisibleNoMediaStatus ? View.VISIBLE : View.GONE
        );
    }

    private void updateProgressivex() {
        boolean progressiveRunning = ProgressivexImageView.isRunning();
        // The picture view is visible exactly while a progressive picture runs.
        progressivexImageView.setVisibility(progressiveRunning ? View.VISIBLE : View.GONE);
    }

    private void updateScreenshareConsumer() {
        // The consumer view is shown and bound to the call only while a screenshare is received.
        boolean receiving = call.screenshare().isReceiving();
        myScreenshareConsumerView.setVisibility(receiving ? View.VISIBLE : View.GONE);
        if (receiving) {
            call.screenshare().consumer(myScreenshareConsumerView);
        }
    }

    // The web view shows only while sending in a web mode; in a web mode drawings are always
    // erased and, when sending, the web view becomes the producer.
    private void updateScreenshareProducer() {
        ScreenshareModule screenshareModule = call.screenshare();
        boolean sendingWeb = screenshareModule.isSending();
        boolean isWeb = ScreenshareProducerMode.isWeb(parameters.screenshareProducerMode);
        screenshareProducerWebView.setVisibility(sendingWeb && isWeb ? View.VISIBLE : View.GONE);
        if (isWeb) {
            eraseVideoDrawings();
            if (sendingWeb) {
                screenshareModule.producer(screenshareProducerWebView);
            }
        }
    }

    // Binds the main consumer view and the thumbnails. With 3 conference participants and main not
    // allowed into the thumbnails, participant 0 goes to the main view and 2 thumbnails show; when
    // it is allowed, the main view hides and 3 thumbnails show. One-to-one calls use the call's
    // participant and no thumbnails.
    private void updateVideoConsumers() {
        ConferenceModule conferenceModule = call.conference();
        boolean conference = call.isConference();
        boolean media = call.video().isReceiving();
        Participant[] participants = conferenceModule.participants();
        int count = participants.length;
        boolean mainGoThumbnail = Utils.canMainVideoConsumerGoThumbnail(session, call);
        int thumbnails = mainGoThumbnail ? count : count - 1;

        // Outside a conference the main view only needs received video; in a conference it also
        // needs at least one participant.
        boolean consumerVisible = (media && (!conference || (!mainGoThumbnail && count > 0)));
        videoConsumerView.setVisibility(consumerVisible ? View.VISIBLE : View.GONE);

        if (consumerVisible) {
            if (conference) {
                if (participants.length > 0) {
                    participants[0].videoConsumer(videoConsumerView);
                }
            } else {
                Participant participant = call.participant();
                if (participant != null) {
                    participant.videoConsumer(videoConsumerView);
                }
            }
            videoConsumerView.updatePosition();
        }

        if (conference) {
            boolean thumbnailVisible = thumbnails > 0 && call.video().isReceiving();
            videoConsumerThumbnailContainer.setVisibility(thumbnailVisible ? View.VISIBLE : View.GONE);
            videoConsumerThumbnailContainer.updateConsumers(participants, mainGoThumbnail);
            videoConsumerThumbnailContainer.updatePosition();
        }
    }

    // Picks the producer view: a loaded player Uri wins, then a USB device when allowed (used only
    // with permission), else the camera view. Video counts as sending only with no stop pending.
    // With no Uri and an allowed device lacking permission, no source is active and only the
    // wrapper shows.
    private void updateVideoProducer() {
        boolean videoStopPending = parameters.videoStopPending;
        boolean activeCamera = true;
        boolean activeUsb = false;
        boolean activeVideo = false;
        VideoModule videoModule = call.video();
        boolean sendingVideo = videoModule.isSending() && !videoStopPending;
        Uri videoUri = callViewModel.getVideoPlayerWrapper().getUri();
        Device device = DeviceManager.instance(this).getDevice();
        if (videoUri != null) {
            activeCamera = false;
            activeVideo = true;
        } else if (device != null && parameters.allowUsbCamera) {
            activeUsb = device.hasPermission();
            activeCamera = false;
        }
        // When not sending, any producer is released before the views are hidden.
        if (!sendingVideo) {
            videoModule.releaseProducer();
        }
        videoProducerCameraView.setVisibility(sendingVideo && activeCamera ? View.VISIBLE : View.GONE);
        if (activeCamera && sendingVideo) {
            myVideoProducerWrapper.setActiveProducer(videoProducerCameraView);
            videoModule.producer(videoProducerCameraView);
            // A camera bound while the view model forbids restarts is stopped right after.
            if (!callViewModel.getShouldRestartCamera()) {
                videoModule.stop();
            }
        }

        uvcPreview.setVisibility(activeUsb && sendingVideo ? View.VISIBLE : View.GONE);
        if (activeUsb && sendingVideo) {
            // The USB producer comes from the current CallStep; without a CallStep nothing is
            // bound.
            Step step = step();
            if (step instanceof CallStep) {
                UvcProducer uvcProducer = ((CallStep) step).getUvcProducer();
                if (uvcProducer != null) {
                    uvcPreview.restore(uvcProducer);
                    uvcProducer.setOnCameraCallback(this);
                }
                myVideoProducerWrapper.setActiveProducer(uvcProducer);
                videoModule.producer(uvcProducer);
                uvcPreview.trigger();
            }
        }

        callViewModel.getVideoPlayerWrapper().setVisibility(activeVideo && sendingVideo ? View.VISIBLE : View.GONE);
        if (activeVideo && sendingVideo) {
            myVideoProducerWrapper.setActiveProducer(callViewModel.getVideoPlayerWrapper().getVideoProducer());
            videoModule.producer(callViewModel.getVideoPlayerWrapper().getVideoProducer());
        }
        myVideoProducerWrapper.setVisibility(sendingVideo ? View.VISIBLE : View.GONE);
        myVideoProducerWrapper.updatePosition();
    }

    private void zoomCamera(@Nullable String extra) {
        // extra must be exactly four hex digits: "0032" parses to 50, passed as an int percent to
        // the conversion helper. Any other length is ignored.
        if (extra != null && extra.length() == 4) {
            zoomCamera(ViewUtils.intPercentToFloatPercent(Integer.valueOf(extra, 16)));
        }
    }

    private void zoomedCamera() {
        VideoModule videoModule = call.video();
        // The other side reports a zoom change; only a receiving consumer view updates its zoom.
        if (videoModule.isReceiving()) {
            videoConsumerView.updateCameraZoom();
        }
    }

    // Zooms only a sending, unpaused camera view that supports zoom; anything else drops the
    // request without reply.
    private void zoomCamera(float zoom) {
        if (!call.video().isSending()) {
            return;
        }
        VideoProducer producer = getVideoProducer();
        if (producer instanceof MyVideoProducerCameraView) {
            MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) producer;
            if (cameraView.isPaused() || !cameraView.isZoomAvailable()) {
                return;
            }
            cameraView.setZoom(zoom);
        }
    }

    // Request codes for startActivityForResult and permission requests; onActivityResult and
    // onRequestPermissionsResult switch on them, so the values must stay distinct.
    public static final class RequestCodes {
        public static final int ENABLE_GPS = 100;
        public static final int GRANT_GPS = 101;
        public static final int MEDIA_PROJECTION = 300;
        public static final int OVERLAY_PERMISSION = 400;
        public static final int PLAY_SERVICES_ERROR = 500;
    }

    // Save task used by saveMedia; after the base post-execute it recycles the base task's bitmap.
    public static class SaveMediaAndRecycleTask extends SaveMediaTask {
        private SaveMediaAndRecycleTask(@NonNull Context context, @NonNull Bitmap source, @NonNull Metadata metadata) {
            super(context, source, metadata);
        }

        @Override
        public void onPostExecute(com.lanmezo.universal.media.Media media) {
            super.onPostExecute(media);
            bitmap.recycle();
        }
    }

    // Saves a list of metadata, then hands the same list to the callback on post-execute; the
    // callback is called without a null check, so it must be given.
    public static class OverwriteMetadataTask extends SaveMetadataListTask {

        private final Callback callback;

        public OverwriteMetadataTask(@NonNull Context context, @NonNull List<Metadata> metadataList, Callback callback) {
            super(context, metadataList);
            this.callback = callback;
        }

        @Override
        public void onPostExecute(List<Metadata> metadataList) {
            super.onPostExecute(metadataList);
            callback.postSave(metadataList);
        }

        public interface Callback {

            void postSave(List<Metadata> metadataList);
        }
    }

    // Delegate registered with the CallStep. Each call looks the activity up again and drops the
    // action when it has been collected.
    public static class CallActivityWeakReference extends WeakReference<CallActivity> implements CallStep.Delegate {

        public CallActivityWeakReference(CallActivity activity) {
            super(activity);
        }

        @Override
        public void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String extra) {
            CallActivity caller = get();
            if (caller != null) {
                caller.onForwardInbandDataChannel(action, extra);
            }
        }

        @Override
        public void onRefreshCallButtons() {
            CallActivity activity = get();
            if (activity != null) {
                activity.updateCallButtonBar();
            }
        }
    }

    // Direction of the activity lifecycle; only updateAll reads it.
    public enum Lifecycle {
        ASCENDING, DESCENDING
    }
}
