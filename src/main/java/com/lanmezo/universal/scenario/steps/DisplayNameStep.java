/*
 * Decides whether the user must be asked for a display name or a translation language before
 * permissions are checked, and if so asks through the event bus. nextStep first pre-selects the
 * initial language on the live translation API. It then either skips straight to the permissions
 * step or builds this step with an empty name, the language list and the confirm flag. run posts
 * that request, and when a DisplayNameResultEvent arrives while the step is registered, the step
 * succeeds with the permissions step.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LanguagesKt;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.displayname.DisplayNameResultEvent;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import java.util.List;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class DisplayNameStep extends Step implements Step.WithSession {

    private static final String EMPTY_NAME = "";

    private final DisplayNameAndLiveTranslation displayNameAndLiveTranslation;
    @NonNull
    private final Session session;

    private DisplayNameStep(@NonNull Session session, DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        this.session = session;
        this.displayNameAndLiveTranslation = displayNameAndLiveTranslation;
    }

    @NonNull
    public static Step nextStep(@NonNull Session session) {
        LiveTranslationAPI liveTranslation = SDKInjectorI.Companion.getInjector().getReferenceComponent().getLiveTranslationAPI();

        List<Language> languages = liveTranslation.getLanguages();
        LiveTranslationSettings.Enabled.LanguageISO6391 initialSelectedLanguage = liveTranslation.getInitialSelectedLanguage();

        selectDefaultLanguage(liveTranslation, languages, initialSelectedLanguage);

        // The step is skipped only when no display name mode is configured and the language needs
        // no confirmation; either condition alone is enough to show the request.
        if (session.config.displayNameMode() == null && !liveTranslation.getShouldConfirmLanguage()) {
            return PermissionsStep.nextStep(session);
        } else {
            return new DisplayNameStep(session, new DisplayNameAndLiveTranslation(EMPTY_NAME, initialSelectedLanguage, languages, liveTranslation.getShouldConfirmLanguage()));
        }
    }

    /**
     * Selects nothing unless the list and the ISO code are both present and the code matches a
     * language in the list, so a null at any level leaves the API's selection untouched.
     */
    private static void selectDefaultLanguage(LiveTranslationAPI liveTranslation, List<Language> languages, LiveTranslationSettings.Enabled.LanguageISO6391 languageISO6391) {
        if (languages != null) {
            if (languageISO6391 != null) {
                Language language = LanguagesKt.getLanguage(languages, languageISO6391.getValue());
                if (language != null) {
                    liveTranslation.selectLanguage(language);
                }
            }
        }
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    @Event
    public void onDisplayNameResultEvent(DisplayNameResultEvent displayNameResultEvent) {
        success(PermissionsStep.nextStep(session));
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    public void run() {
        bindService();
        Rtcc.instance().bus().post(new DisplayNameRequestEvent(displayNameAndLiveTranslation));
    }

    public DisplayNameAndLiveTranslation request() {
        return displayNameAndLiveTranslation;
    }

    @NonNull
    @Override
    public Session session() {
        return session;
    }
}
