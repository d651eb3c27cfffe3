/*
 * Runs the call app under Robolectric, with queued taps and peer actions, and checks what a call
 * leaves behind. That covers a saved snapshot with its metadata file and toast, the survey and
 * case report states at a call's end, and the effects of the guest's camera, torch, audio and
 * share buttons. Each test reads results from bus events gathered in posted, the platform's seeded
 * JSON and the SDK's current call. Tests share the application state Start keeps, so the tap queue
 * is cleared before each test and the peer leaves after it.
 */
package com.lanmezo.universal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.ImageView;

import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import androidx.annotation.NonNull;
import androidx.camera.core.StandInCamera;

import com.lanmezo.universal.agent.AgentTest;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.CreateCode;
import com.lanmezo.universal.agent.CreateCodeCallback;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.internal.model.Survey;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.media.MediaSavedEvent;
import com.lanmezo.universal.media.Media;
import com.lanmezo.universal.media.MediaStorage;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The agent saves a picture of the call; the end of a call, by either party, with its survey
 * and case report; the guest's camera, hold, torch, audio route and share controls in the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class CallEndAndSnapshotTest {

    /**
     * Collects every event posted on the SDK bus once setUp registers it; endSurvey and the
     * snapshot test search it.
     */
    private final AgentTest.Posted posted = new AgentTest.Posted();

    @Before
    public void setUp() {
        // Left-over taps from an earlier test would otherwise be consumed by this one's screens.
        Start.TAPS.clear();
        Rtcc.instance().bus().register(posted);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one.
        Peer.leave();
    }

    @Test
    public void theAgentSavesAPictureOfTheGuestsVideoFromTheRemoteBar() throws Exception {
        // The sign-in link logs the agent in first, because creating a code needs a signed-in
        // agent.
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/sso/sso-ok")), 3);
        AtomicReference<Code> code = new AtomicReference<>();
        // Requests a code for usecase "2" with reference REF-AGENT. Errors are ignored, so a
        // failed request shows up later as a NullPointerException at code.get().
        Universal.agent().createCode(CreateCode.url(Universal.agent().usecase("2")).reference("REF-AGENT").build(), new CreateCodeCallback() {
            @Override
            public void onCreateCodeError(@NonNull Error event) {
            }

            @Override
            public void onCreateCodeSuccess(@NonNull Success event) {
                code.set(event.code);
            }
        });
        // Lets the success callback run before the code is read.
        Start.settle();
        // Pushes guest-ready with the new pincode, usecase 2, the guest's uid and tokens, and case
        // report cr-agent; the agent's call to guest1 relies on these.
        Peer.push(Map.of("guest-ready", "{\"pincode\":\"" + code.get().value() + "\",\"usecase\":2,\"guest-uid\":\"guest1\","
                + "\"rtcc-token\":\"rtcc-guest\",\"case-report-id\":\"cr-agent\",\"rtcc-jwtauth\":\"jwt-host\"}"));
        Start.TAPS.addAll(Arrays.asList("Accept", "Allow", "peer:call:guest1", "peer:camera:on"));
        // A null intent continues with the app already running rather than opening a link.
        List<Activity> screens = Start.run(null, 10);
        assertTrue(Start.TAPS.isEmpty());
        assertTrue(Start.top(screens) instanceof CallActivity);

        assertTrue(Start.tap(screens, "save_media"));
        Start.settle();

        // The path name joins the reference, 1 and "video": REF-AGENT + "_1_video". The image file
        // adds ".jpg".
        MediaSavedEvent saved = (MediaSavedEvent) posted.events.stream().filter(e -> e instanceof MediaSavedEvent).findFirst().get();
        assertEquals("REF-AGENT_1_video", saved.metadata.pathName());
        assertEquals(Metadata.Origin.CAMERA, saved.metadata.origin());
        assertEquals("cr-agent", saved.metadata.caseReportId());
        Media media = MediaStorage.listMedia(MediaStorage.getExportDirectory(RuntimeEnvironment.getApplication())).get(0);
        assertEquals("REF-AGENT_1_video.jpg", media.image().getName());
        // The stored metadata file must round-trip through fromJson to the same JSON as the
        // event's metadata.
        assertEquals(saved.metadata.toJson(), Metadata.fromJson(new String(Files.readAllBytes(media.metadata().toPath()))).toJson());
        // The confirmation toast carries an image view that must show the saved picture.
        ImageView thumbnail = ShadowToast.getLatestToast().getView().findViewById(R.id.image);
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void eitherPartyEndsTheCallWhichOffersTheUsecasesSurveyAndReportsTheCase() {
        // the guest hangs up from the bar; the usecase's survey is manual: a title and a link label
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1"));
        List<Activity> screens = Start.run(view("direct0001?calleeid=agent1"), 10);
        // The guest ends the call. Its report records a local HANGUP user action, and the direct
        // usecase's survey has a title, a label and a link.
        GuestCallTest.hangUpFromTheBar(screens);
        assertEquals(new Survey("Your opinion", "Answer", "http://127.0.0.1/survey"), endSurvey());
        assertTrue(caseReport("direct0001").contains("{\"state\":\"user-action\",\"button\":\"HANGUP\",\"remote\":false"));

        // the agent hangs up; the usecase's survey is automatic: its page only (the permissions stay granted)
        Start.TAPS.addAll(Arrays.asList("Your name=Ann", "Accept", "peer:admit:123456", "peer:hangup"));
        // A code link with pin 123456. The peer admits that pin and then hangs up, so this time
        // the remote side ends the call.
        screens = Start.run(view("code0001?pin=123456&calleeid=agent2"), 10);
        Start.settle();
        assertTrue(Start.TAPS.isEmpty());
        // A remote end finishes the call screen, shows the remotely-ended toast and leaves a
        // survey made of a link only.
        assertTrue(Start.top(screens).isFinishing());
        assertEquals(new Survey("http://127.0.0.1/survey"), endSurvey());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.universal_call_report_remotely_ended), ShadowToast.getTextOfLatestToast());
        assertTrue(caseReport("code0001").contains("\"state\":\"connected\""));
    }

    @Test
    public void theGuestTurnsTheCameraOffThenOnAfterItsPromptAndSwitchesToTheFrontCamera() {
        // the camera goes off; turned on again it asks first ("Accept" shows only then)
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "start_camera", "start_camera", "Accept", "switch_camera"));
        Start.run(view("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        // After off, on (with its prompt) and switch, the camera must be sending from the front
        // source.
        VideoModule video = Rtcc.instance().call().get().video();
        assertTrue(video.isSending());
        assertEquals(VideoModule.CameraSource.FRONT, ((MyVideoProducerCameraView) video.producer()).getSource());
    }

    @Test
    public void theGuestHoldsTheVideoLightsTheTorchRoutesTheSoundAwayFromTheSpeakerAndSharesAPhotoUntilStopped() throws Exception {
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "pause_camera", "start_torch", "switch_speaker"));
        List<Activity> screens = Start.run(view("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        Call call = Rtcc.instance().call().get();
        assertTrue(((MyVideoProducerCameraView) call.video().producer()).isPaused());
        // The torch is read back from the camera Robolectric last opened, and the bar's flash
        // button must show as activated.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters().getFlashMode());
        CallButtonBar bar = Start.top(screens).findViewById(R.id.universal_call_local_bar);
        assertTrue(bar.find(CallButton.FLASH).isActivated());
        // switch_speaker moves the route to the headset, so the system speakerphone must be off
        // too.
        assertEquals(AudioModule.AudioRoute.HEADSET, call.audio().route());
        assertFalse(((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // a photo taken from the bar's share button is shared; the same button stops it
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // A 60×40 PNG, whose path is passed to the camera screen as its frame through the
            // system property below.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(StandInCamera.FRAME_FILE_SETTING, frame.getPath());
        // share_media opens a menu; "Take a photo", the capture button and Send share the picture.
        assertTrue(Start.tap(screens, "share_media"));
        Start.settle();
        assertTrue(Start.tap(screens, "Take a photo"));
        Start.settle();
        assertTrue(Start.top(screens).findViewById(com.lanmezo.mediacapture.R.id.mainAction).performClick());
        Start.settle();
        assertTrue(Start.tap(screens, "Send"));
        Start.settle();
        // Cleared after sending so the frame path does not outlive this share.
        System.clearProperty(StandInCamera.FRAME_FILE_SETTING);
        // A running ProgressivexImageView means the photo is being shared. Tapping share_media
        // again stops it and clears the session's shared content URI.
        assertTrue(ProgressivexImageView.isRunning());
        assertTrue(Start.tap(screens, "share_media"));
        Start.settle();
        assertFalse(ProgressivexImageView.isRunning());
        assertNull(Session.get().parameters.screenshareContentUri);
    }

    /** The survey of the session of the last call's report: what the usecase offers at its end. */
    private Survey endSurvey() {
        // reduce keeps the last CallReportEvent, so the second call in a test wins; get throws if
        // no report was posted.
        CallReportEvent report = (CallReportEvent) posted.events.stream().filter(e -> e instanceof CallReportEvent).reduce((a, b) -> b).get();
        // The survey depends on both the session's usecase and its config.
        return report.session().usecase.getSurvey(report.session().config);
    }

    /** The case report states the platform stand-in keeps for a link's reference. */
    private static String caseReport(String hash) {
        // Returned as JSON text so callers can check it with contains.
        return Start.platform.seed().getAsJsonObject("references").getAsJsonObject(hash).getAsJsonArray("caseReportStates").toString();
    }

    private static Intent view(String hashAndQuery) {
        // Builds a view intent for a call link from its hash and query string.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/" + hashAndQuery));
    }
}
