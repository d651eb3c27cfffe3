package com.lanmezo.universal.displayname;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import net.midanex.sdk.Rtcc;

import java.util.List;

/**
 * What the display-name form asks: a name, and the language to translate to when the user must
 * confirm it. {@link #accept()} answers the step that asked.
 */
public class DisplayNameAndLiveTranslation {
    @NonNull
    public final String displayName;
    @Nullable
    public final LiveTranslationSettings.Enabled.LanguageISO6391 initialSelectedLanguage;
    @Nullable
    public final List<Language> languages;
    public final boolean shouldConfirmLanguage;

    public DisplayNameAndLiveTranslation(@NonNull String displayName,
                                         @Nullable LiveTranslationSettings.Enabled.LanguageISO6391 initialSelectedLanguage,
                                         @Nullable List<Language> languages,
                                         boolean shouldConfirmLanguage) {
        this.displayName = displayName;
        this.initialSelectedLanguage = initialSelectedLanguage;
        this.languages = languages;
        this.shouldConfirmLanguage = shouldConfirmLanguage;
    }

    public void accept() {
        Rtcc.instance().bus().post(new DisplayNameResultEvent(this));
    }
}
