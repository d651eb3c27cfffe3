package com.lanmezo.advancedannotations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.di.SDKInjectorI;

import net.midanex.sdk.util.OldLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Advanced annotations in a guest's call, as the start runs it: the settings from the
 * platform, the agent's annotations (line, text) received in-band and drawn, malformed ones skipped,
 * the console driving the guest's drawing over its camera, the guest's own drawing over a picture the
 * agent shares, and all erased when the agent holds the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class AnnotatedCallTest {

    /** What the guest sent in-band, as the data channel logs it. */
    private static List<String> sentInBand() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RTCC_DATA_CHANNEL")) {
            if (item.msg.startsWith("sendInBand(payload=@")) sent.add(item.msg.substring("sendInBand(payload=".length(), item.msg.length() - 1));
        }
        return sent;
    }

    @Test
    public void agentsLineIsDrawnConsoleDrivesTheGuestsDrawingTheGuestDrawsOnAPictureAndHoldErasesAll() throws Exception {
        OldLogger.get(OldLogger.Internal.DATA_CHANNEL).setLevel(Log.DEBUG);
        Start.TAPS.clear();
        Start.TAPS.addAll(Arrays.asList("Accept", "Allow", "peer:accept:agent1", "peer:do:", "peer:do:@51L12",
                "peer:do:@51L500_500CFF0000", "peer:do:@51L600_600", "peer:do:@52T250_750_hi;CFF0000P250_750",
                "peer:drive:draw:00FF00", "drag:100:200:300:400"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/assist0001?calleeid=agent1")), 10);

        assertTrue(Start.TAPS.isEmpty());
        AdvancedAnnotationsAPI api = SDKInjectorI.Companion.getInjector().getCallComponent().getAdvancedAnnotationsAPI();
        assertTrue(api.getReady());
        // Malformed messages draw nothing and later ones still draw: the agent's line and text (leader and label), then the guest's line.
        assertEquals(4, api.getContainer().getChildCount());
        // Its first annotation: the guest's sender id, annotation 1, a line point, the console's color.
        assertTrue(sentInBand().toString(), sentInBand().stream().anyMatch(m -> m.matches("@[0-9a-f]+1L\\d+_\\d+C00FF00")));

        // Back to standalone mode, the camera picks no mode of its own: a touch draws and sends nothing.
        int sent = sentInBand().size();
        Start.tap(screens, "peer:standalone");
        Start.tap(screens, "drag:50:100:60:120");
        assertEquals(4, api.getContainer().getChildCount());
        assertEquals(sent, sentInBand().size());

        // The agent shares a picture: over it the guest draws a line in the guest's color.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Start.tap(screens, "peer:picture:" + picture);
        Start.settle();
        Start.tap(screens, "drag:100:100:200:150");
        Start.settle();
        assertEquals(5, api.getContainer().getChildCount());
        assertTrue(sentInBand().get(sentInBand().size() - 1).matches("@[0-9a-f]+L\\d+_\\d+C007AFF"));

        // The agent holds the call: the drawings go, here and at the agent's.
        Start.tap(screens, "peer:do:STARTED_HOLD");
        Start.settle();

        assertEquals(0, api.getContainer().getChildCount());
        assertTrue(sentInBand().get(sentInBand().size() - 1).endsWith("*D"));

        // The agent erases all and draws again before the screen has drawn either: the new line shows, and the next erase takes it.
        Peer.inBand("@5*D");
        Peer.inBand("@51L500_500CFF0000");
        Start.settle();
        assertEquals(1, api.getContainer().getChildCount());
        Peer.inBand("@5*D");
        Start.settle();
        assertEquals(0, api.getContainer().getChildCount());
        Peer.hangUp();
        Start.settle();
    }
}
