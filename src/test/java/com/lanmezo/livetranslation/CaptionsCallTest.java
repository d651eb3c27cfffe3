package com.lanmezo.livetranslation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonElement;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.livetranslation.domain.LanguagesKt;
import com.lanmezo.universal.di.SDKInjectorI;

import net.midanex.sdk.Rtcc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Live translation in a guest's call, as the start runs it: the spoken languages from the
 * platform, the caption language chosen on the name form and given to the engine, the engine's
 * sentences shown as captions, a row each speaker, until the usecase's timeout, the panel's switch and
 * text size, and the transcript history; the built-in languages when the platform's are unavailable, and the
 * captions on a call screen the launcher resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class CaptionsCallTest {

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void chosenLanguageReachesTheEngineSentencesShowAsCaptionsUntilSwitchedOffAndStayInTheHistory() {
        Start.TAPS.clear();
        Start.platform.seed().getAsJsonObject("references").getAsJsonObject("assist0001").remove("caseReportStates");
        Start.TAPS.addAll(Arrays.asList("pick:German (Germany)", "Accept", "Allow", "peer:accept:agent1", "peer:speak:1:Guten Tag", "peer:speak:2:Hallo"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/assist0001?calleeid=agent1")), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(Start.platform.received().stream().anyMatch(r -> r.path.equals("v3/spokenLanguages")));
        assertEquals("de-DE", Rtcc.instance().user().liveTranslationLanguage());
        Activity call = screens.get(screens.size() - 1);
        View captions = call.findViewById(com.lanmezo.universal.R.id.universal_live_sentences_container);
        assertEquals(1, count(Start.visibleText(captions, new StringBuilder()), "Guten Tag"));
        assertEquals(1, count(Start.visibleText(captions, new StringBuilder()), "Hallo"));

        // The panel's switch stops the translation: the captions go; the case report has its start (automatic) and stop.
        call.findViewById(com.lanmezo.universal.R.id.universal_button_open_panel).performClick();
        Start.settle();
        View small = call.findViewById(com.lanmezo.universal.R.id.live_translation_size_small);
        small.performClick();
        Start.settle();
        assertTrue(small.isSelected());
        assertTrue(Start.tap(screens, "Live translation"));
        Start.settle();
        assertEquals("", Start.visibleText(captions, new StringBuilder()));
        String states = Start.platform.seed().getAsJsonObject("references").getAsJsonObject("assist0001").get("caseReportStates").toString();
        assertEquals(1, count(states, "live-translation-started"));
        assertEquals(1, count(states, "live-translation-stopped"));

        assertTrue(Start.tap(screens, "Transcript"));
        Start.settle();
        View history = call.findViewById(com.lanmezo.universal.R.id.universal_history_container);
        assertTrue(Start.visibleText(history, new StringBuilder()).contains("Guten Tag"));
        Peer.hangUp();
        Start.settle();
    }

    @Test
    public void withoutThePlatformsLanguagesTheBuiltInListIsOfferedAndTheUsecasesLanguageGoesToTheEngine() throws Exception {
        JsonElement languages = Start.platform.seed().get("spokenLanguages");
        Start.platform.seed().addProperty("spokenLanguages", "unavailable");
        Start.TAPS.clear();
        Start.TAPS.addAll(Arrays.asList("Accept", "Allow", "peer:accept:agent1", "Home", "Launcher", "peer:speak:1:Hello"));
        try {
            List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/assist0001?calleeid=agent1")), 10);

            assertTrue(Start.TAPS.isEmpty());
            // The call screen the launcher resumed shows the caption (the screen it replaced released none of its parts),
            // which leaves after the usecase's sentence timeout (2 s).
            View captions = screens.get(screens.size() - 1).findViewById(com.lanmezo.universal.R.id.universal_live_sentences_container);
            assertEquals("Hello", Start.visibleText(captions, new StringBuilder()).trim());
            Thread.sleep(2500);
            Start.settle();
            assertEquals("", Start.visibleText(captions, new StringBuilder()));
            // The name form's list, and the usecase's language chosen in it.
            assertEquals(LanguagesKt.getDefaultLanguages(), SDKInjectorI.Companion.getInjector().getReferenceComponent().getLiveTranslationAPI().getLanguages());
            assertEquals("en-US", Rtcc.instance().user().liveTranslationLanguage());
        } finally {
            Start.platform.seed().add("spokenLanguages", languages);
            Peer.hangUp();
            Start.settle();
        }
    }
}
