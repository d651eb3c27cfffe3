package com.lanmezo.universal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.ui.CallActivity;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A guest opens a link and gets a call (J7), as the start runs it: the app on the platform and
 * engine stand-ins, the user's taps, the remote agent's acts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class GuestCallTest {

    @Before
    public void setUp() {
        Start.TAPS.clear();
    }

    @Test
    public void directLinkGoesThroughConsentNameAndPermissionsToTheCallAndItsChat() {
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "peer:say:agent1:Can you see me?", "Yes"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1")), 10);

        assertTrue(Start.TAPS.isEmpty());
        Activity last = screens.get(screens.size() - 1);
        assertTrue(last instanceof CallActivity);
        assertFalse(last.isFinishing());
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());
        assertEquals("agent1", call.participant().key());

        List<Message> chat = Messaging.from(Rtcc.instance(), call).get();
        assertEquals("Can you see me?", chat.get(0).content());
        assertTrue(((Message.Incoming) chat.get(0)).isRead());
        assertEquals("Yes", chat.get(1).content());
        assertTrue(((Message.Outgoing) chat.get(1)).isSuccess());

        JsonArray states = Start.platform.seed().getAsJsonObject("references").getAsJsonObject("direct0001").getAsJsonArray("caseReportStates");
        assertTrue(states.toString().contains("consent-accepted"));
        assertTrue(states.toString().contains("\"connected\""));
    }
}
