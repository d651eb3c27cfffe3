/*
 * Plays a direct call in which the agent's "peer:do:" commands make the guest pick a video from
 * Gallery.FILES and send it as the call's outgoing video. The test then drives the player through
 * pause, seek, resume and stop, until the camera view is back as the video producer. A second test
 * denies the permissions and expects the flow to end with its toast and no call. The playback
 * length comes from Robolectric's media info provider, not from the file.
 */
package com.lanmezo.universal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.lanmezo.lanmezo.Gallery;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.videoplayer.view.MyVideoProducerPlayerView;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A video of the guest's gallery shared as the call's outgoing video, driven by the agent;
 * a guest who denies the permissions gets no call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class LocalVideoShareTest {

    @Before
    public void setUp() {
        Start.TAPS.clear();
    }

    private static Intent direct() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1"));
    }

    /**
     * Plays one agent command on the current screens and settles before returning. It returns
     * whether the command was taken, so callers can assert on it.
     */
    private static boolean agent(List<Activity> screens, String action) {
        boolean tapped = Start.tap(screens, "peer:do:" + action);
        Start.settle();
        return tapped;
    }

    @Test
    public void theAgentAsksForAVideoTheGuestPicksOneFromTheGalleryAndItPlaysAsTheOutgoingVideoUnderTheAgentsCommands() throws Exception {
        // The clip only has to exist as a file. The media info provider set below gives the player
        // its duration.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[64]);
        Gallery.FILES.add(clip);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0)); // a 10 s video
        // SELECT_VIDEO opens the picker; "Allow" grants its permission, "item:1" picks the clip,
        // and "Send" shares it.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "peer:do:SELECT_VIDEO", "Allow", "item:1", "Send"));

        List<Activity> screens = Start.run(direct(), 10);

        assertTrue(Start.TAPS.isEmpty());
        CallActivity screen = (CallActivity) Start.top(screens);
        // Once the video is sent, the capture fragment is no longer attached to the call screen.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MediaCaptureFragment));
        VideoModule video = Rtcc.instance().call().get().video();
        assertTrue(video.isSending());
        // While the video plays, the SDK's video producer is the player view instead of the camera
        // view.
        MyVideoProducerPlayerView player = (MyVideoProducerPlayerView) video.producer();
        assertTrue(player.isStarted());
        // Robolectric draws no TextureView: the player gets the surface a phone's renderer would give it
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        Start.settle();
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getDuration());

        assertTrue(agent(screens, "PAUSE_PLAYER"));
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        // The seek is checked relative to the paused position.
        int paused = player.getCurrentPosition();
        assertTrue(agent(screens, "SEEK_PLAYER:4000")); // 4 s on
        assertEquals(paused + 4000, player.getCurrentPosition());
        assertTrue(agent(screens, "RESUME_PLAYER"));
        assertTrue(player.isPlaying());
        assertTrue(agent(screens, "STOP_PLAYER"));
        assertFalse(player.isPlaying());
        // Stopping the player gives the outgoing video back to the camera view.
        assertTrue(video.producer() instanceof MyVideoProducerCameraView);

        // This class has no tearDown, so the test leaves the call itself.
        Peer.leave();
    }

    @Test
    public void deniedPermissionsEndTheFlowWithItsMessage() {
        // "Deny" at the permission step, after both "Accept" steps.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Deny"));

        List<Activity> screens = Start.run(direct(), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertEquals("Camera and microphone permissions are required to start the call.", ShadowToast.getTextOfLatestToast());
        // Every screen opened is finishing, and the SDK holds no call.
        assertTrue(screens.stream().allMatch(Activity::isFinishing));
        assertNull(Rtcc.instance().call().get());
    }
}
