/*
 * These Robolectric tests cover media during a call and the agent's offline upload service. The
 * call tests open a direct-call link with queued taps, then drive the call with "peer:do:" taps.
 * They check the platform's seeded JSON, the call's fragments and the data-channel log. The
 * offline tests start OfflineMediaService the way the app does with startUntilTheFirstFileIsSent.
 * They then pass the service the starts that its notification's Pause, Resume or Cancel actions
 * make, using tapAction. tearDown undoes the camera frame property and the data-channel log level
 * that some tests set.
 */
package com.lanmezo.universal.media;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import androidx.camera.core.StandInCamera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;
import com.lanmezo.universal.ar.ArPictureUpload;
import com.lanmezo.universal.ar.ArPictureUploadCallback;
import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.media.offline.OfflineMediaService;
import com.lanmezo.universal.model.Session;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;

import net.midanex.sdk.util.OldLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media of a call and of an agent: the AR picture with its measures, a photo shared from the
 * call's share-media dialog, a digital flow opened by the agent, the agent's offline
 * bulk upload paused and resumed from its notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class CallMediaJobTest {

    @Before
    public void setUp() {
        // TAPS is static and shared across tests, so it starts empty here.
        Start.TAPS.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(StandInCamera.FRAME_FILE_SETTING);
        // The back-key test raises this logger to DEBUG; it is put back to INFO for the tests that
        // follow.
        OldLogger.get(OldLogger.Internal.DATA_CHANNEL).setLevel(Log.INFO);
    }

    /**
     * Writes a PNG of the given width and height 40 into the cache dir; the offline tests pass 10
     * * i, so the files are 10, 20, 30 px wide and each has different content.
     */
    private static File picture(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void inACallTheGuestUploadsAnArPictureSharesAPhotoAndGetsAFlow() throws Exception {
        // The last tap makes the peer agent1 accept, matching the calleeid in the link.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1"));
        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1")), 10);
        CallActivity call = (CallActivity) screens.get(screens.size() - 1);

        Session session = Session.get();
        AtomicReference<Object> answer = new AtomicReference<>();
        // Two measure points 0.5 apart on x; the platform must store both measures.
        ArPictureUpload upload = new ArPictureUpload.Builder(session.caseReportId(), Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888))
                .measures(new ArPosition[]{new ArPosition(0f, 0f, 0f), new ArPosition(0.5f, 0f, 0f)}).build();
        Universal.ar().upload(session, upload, new ArPictureUploadCallback() {
            @Override
            public void onUploadPictureSuccess(Success success) {
                answer.set(success);
            }

            @Override
            public void onUploadPictureError(Error error) {
                answer.set(error);
            }
        });
        // Settling lets the upload finish and its callback run before the assertion.
        Start.settle();
        // The message is the answer itself, so a failure shows the Error received.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ArPictureUploadCallback.Success);
        // The seed's arPictures array grows per upload, so its last entry is this picture.
        JsonArray ar = Start.platform.seed().getAsJsonObject("media").getAsJsonArray("arPictures");
        JsonObject sent = ar.get(ar.size() - 1).getAsJsonObject().getAsJsonObject("attributes");
        // "cr-direct" is the case id the direct call's session carries, the same one sent in the
        // builder.
        assertEquals("cr-direct", sent.get("case-id").getAsString());
        assertEquals(2, sent.getAsJsonArray("measures").size());

        // the agent asks for a picture; the guest takes a photo and sends it
        System.setProperty(StandInCamera.FRAME_FILE_SETTING, picture("frame.png", 60).getPath());
        // Each tap is followed by settle so the screen it opens is there for the next tap.
        for (String tap : new String[]{"peer:do:START_PICTURE", "Take a photo"}) {
            assertTrue(tap, Start.tap(screens, tap));
            Start.settle();
        }
        // The capture's main action is clicked on the view itself, after the frame property was
        // set.
        assertTrue(call.findViewById(com.lanmezo.mediacapture.R.id.mainAction).performClick());
        Start.settle();
        assertTrue(Start.tap(screens, "Send"));
        Start.settle();
        // The sent photo is shared through a file URI kept on the session's parameters.
        assertEquals("file", session.parameters.screenshareContentUri.getScheme());
        // After Send the capture fragment is gone from the call.
        assertTrue(call.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MediaCaptureFragment));

        // the agent opens a digital flow over the call, then closes it
        assertTrue(Start.tap(screens, "peer:do:SDF_OPEN:{\"url\":\"" + Start.platform.rootUrl() + "a/flow2\"}"));
        // Settling lets the call add the digital flow fragment before it is looked up.
        Start.settle();
        DigitalFlowFragment flow = (DigitalFlowFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DigitalFlowFragment).findFirst().get();
        // The flow's URL is loaded with "?wv=true" appended: root + "a/flow2" becomes root +
        // "a/flow2?wv=true".
        assertEquals(Start.platform.rootUrl() + "a/flow2?wv=true", shadowOf(flow.digitalFlowWebView).getLastLoadedUrl());
        assertTrue(Start.tap(screens, "peer:do:SDF_CLOSE"));
        Start.settle();
        assertTrue(call.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DigitalFlowFragment));

        // The call is hung up and settled so it ends within this test.
        Peer.hangUp();
        Start.settle();
    }

    @Test
    public void theBackKeyOnTheCallsCameraCancelsThePhotoOnce() {
        // At DEBUG the data channel logs each sendInBand, which ShadowLog records for the count
        // below.
        OldLogger.get(OldLogger.Internal.DATA_CHANNEL).setLevel(Log.DEBUG);
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1"));
        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1")), 10);
        CallActivity call = (CallActivity) screens.get(screens.size() - 1);
        for (String tap : new String[]{"peer:do:START_PICTURE", "Take a photo"}) {
            assertTrue(tap, Start.tap(screens, tap));
            Start.settle();
        }
        assertTrue(call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MediaCaptureFragment));

        // the user presses and releases the back key on the camera: the agent hears one cancel
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Both halves of a back press reach the call; the count of 1 below shows only one of
            // them sends the cancel.
            call.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        Start.settle();
        // Counts cancel payloads sent in band over the data channel, read from the log.
        assertEquals(1, ShadowLog.getLogsForTag("RTCC_DATA_CHANNEL").stream()
                .filter(item -> item.msg.startsWith("sendInBand(payload=CANCELLED_PHOTO")).count());
        assertTrue(call.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MediaCaptureFragment));

        Peer.hangUp();
        Start.settle();
    }

    @Test
    public void anAgentsOfflineUploadPausesAndResumesFromItsNotification() throws Exception {
        // This register link signs an agent in; the next line checks an agent exists.
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/register/temporary-ok")), 10);
        assertNotNull(Universal.agent().get());
        List<Uri> files = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            files.add(Uri.fromFile(picture("offline" + i + ".png", 10 * i)));
        }
        JsonObject platform = Start.platform.seed().getAsJsonObject("media");
        // Baseline count, since the seed may already hold offline files from other tests; later
        // counts subtract it.
        int sent = platform.getAsJsonArray("offlineFiles").size();
        platform.addProperty("fail", 1);

        // the first file's upload fails (the platform answers 500): the service will send it again later
        ServiceController<OfflineMediaService> service = startUntilTheFirstFileIsSent(files);
        // meanwhile the user taps Pause in the notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // tapAction also hands the service the start the Pause action makes.
        tapAction(notifications, "Pause", service);
        // Five settles give the service time it would use to send if Pause had no effect.
        for (int i = 0; i < 5; i++) {
            Start.settle();
        }
        // No file reached the platform while paused, including a resend of the failed first one.
        int whilePaused = platform.getAsJsonArray("offlineFiles").size() - sent;
        assertEquals(0, whilePaused);
        // Pause keeps the service alive.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        tapAction(notifications, "Resume", service);
        // Up to 10 settles, ending as soon as the service stops itself after its last file.
        for (int i = 0; i < 10 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Start.settle();
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // All three files reached the platform in the end, so the first file that failed was sent
        // again.
        assertEquals(3, platform.getAsJsonArray("offlineFiles").size() - sent);
        JsonArray sessions = platform.getAsJsonArray("offlineSessions");
        // The session created for the upload carries the reference passed to start.
        assertEquals("REF-OFFLINE", sessions.get(sessions.size() - 1).getAsJsonObject().getAsJsonObject("attributes").get("reference").getAsString());
    }

    @Test
    public void anAgentsOfflineUploadCancelledFromItsNotificationSendsNoMoreFiles() throws Exception {
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/register/temporary-ok")), 10);
        List<Uri> files = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            files.add(Uri.fromFile(picture("cancelled" + i + ".png", 10 * i)));
        }
        JsonArray offlineFiles = Start.platform.seed().getAsJsonObject("media").getAsJsonArray("offlineFiles");
        // Baseline count; the check below only looks at files added after it.
        int sent = offlineFiles.size();

        ServiceController<OfflineMediaService> service = startUntilTheFirstFileIsSent(files);
        // the first file is on its way when the user taps Cancel in the notification
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        tapAction(notifications, "Cancel", service);
        // Cancel stops the service during the start command its action makes.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Waits up to 10 settles for late files; ending with fewer than five shows the upload was
        // cut short.
        for (int i = 0; i < 10 && offlineFiles.size() - sent < files.size(); i++) {
            Start.settle();
        }
        assertTrue(offlineFiles.size() - sent < files.size());
    }

    @Test
    public void theOfflineUploadServiceRestartedByTheSystemStops() {
        // the system restarts the sticky service after its process died, with no intent
        ServiceController<OfflineMediaService> service = Robolectric.buildService(OfflineMediaService.class).create();
        // A null intent with start id 1 is how the system restarts a sticky service; with nothing
        // to upload it must stop itself.
        service.get().onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Starts the offline upload of these files as the agent's app does, and waits until the platform receives the first. */
    private static ServiceController<OfflineMediaService> startUntilTheFirstFileIsSent(List<Uri> files) throws InterruptedException {
        // Only requests after this index are searched, through skip below.
        int before = Start.platform.received().size();
        // Under Robolectric the start is only recorded, so the next line builds the service from
        // the recorded intent and runs its start command.
        OfflineMediaService.start(RuntimeEnvironment.getApplication(), "5", "REF-OFFLINE", "object-1", files);
        ServiceController<OfflineMediaService> service = Robolectric.buildService(OfflineMediaService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Polls up to 100 rounds of main-looper idle plus 20 ms sleep; the sleep gives the upload
        // on other threads time to run. The service is returned even if the first file never
        // arrives.
        for (int i = 0; i < 100 && Start.platform.received().stream().skip(before)
                .noneMatch(r -> r.path.startsWith("agent/offline-media-uploads")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return service;
    }

    /** Sends the notification's action of that title, then hands the service the start that its receiver made. */
    private static void tapAction(NotificationManager notifications, String title, ServiceController<OfflineMediaService> service) throws Exception {
        Notification shown = null;
        // Polls up to 30 settles until the uploader's notification shows an action with this
        // title.
        for (int i = 0; i < 30; i++) {
            // The notification is read by the uploader channel's id.
            shown = shadowOf(notifications).getNotification(UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id());
            if (shown.actions != null && Arrays.stream(shown.actions).anyMatch(action -> title.contentEquals(action.title))) break;
            Start.settle();
        }
        for (Notification.Action action : shown.actions == null ? new Notification.Action[0] : shown.actions) {
            if (title.contentEquals(action.title)) {
                // Sending the action's intent and idling the main looper lets its receiver run and
                // start the service.
                action.actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                // The receiver's start is recorded, not run, so it is handed to the same service
                // controller with start id 2.
                service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
                return;
            }
        }
        // Reached only when no action has this title; the message names the notification's title.
        throw new AssertionError("No " + title + " in " + shown.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
