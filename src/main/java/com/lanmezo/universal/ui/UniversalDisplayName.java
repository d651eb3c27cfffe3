/*
 * Builds, in code, a vertical form of a name field, a language spinner and an OK button; setup
 * decides which of them show and what OK returns. A null mode hides the name and returns no name,
 * "optional" lets an empty name through as null, and any other non-null mode requires a non-empty
 * trimmed name. The spinner appears only when the request asks to confirm the language and lists
 * at least one; OK then returns the selected language, otherwise null.
 */
package com.lanmezo.universal.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.livetranslation.domain.LanguagesKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;

import java.util.List;

/**
 * The loading screen's form: the user's display name (asked when the usecase has a display name
 * mode; "optional" lets it empty) and, when the language must be confirmed, the language to
 * translate to.
 */
public class UniversalDisplayName extends LinearLayout {
    private static final String MODE_OPTIONAL = "optional";

    public interface DisplayNameCallback {
        void onResult(@Nullable String displayName, @Nullable Language language);
    }

    private final EditText name;
    private final Spinner language;
    private final Button ok;

    public UniversalDisplayName(@NonNull Context context) {
        this(context, null);
    }

    public UniversalDisplayName(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        name = new EditText(context);
        name.setHint(R.string.universal_display_name_hint);
        name.setSingleLine(true);
        language = new Spinner(context);
        ok = new Button(context);
        ok.setText(R.string.universal_dialog_accept);
        addView(name);
        addView(language);
        addView(ok);
    }

    /**
     * Safe to call again: the new click listener replaces the old one, so only the last callback
     * receives results.
     */
    public void setup(@NonNull DisplayNameAndLiveTranslation request, @Nullable String mode, @NonNull DisplayNameCallback callback) {
        final boolean askName = mode != null;
        final boolean optional = MODE_OPTIONAL.equals(mode);
        name.setVisibility(askName ? VISIBLE : GONE);
        name.setText(request.displayName);
        final List<Language> languages = request.languages;
        final boolean askLanguage = request.shouldConfirmLanguage && languages != null && !languages.isEmpty();
        language.setVisibility(askLanguage ? VISIBLE : GONE);
        if (askLanguage) {
            language.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, LanguagesKt.names(languages)));
            if (request.initialSelectedLanguage != null) {
                // A negative index from getIndexOf is clamped to 0, so the first language is
                // selected instead.
                language.setSelection(Math.max(0, LanguagesKt.getIndexOf(languages, request.initialSelectedLanguage.getValue())));
            }
        }
        ok.setOnClickListener((View v) -> {
            final String text = name.getText().toString().trim();
            // The text is trimmed first, so a name of only spaces counts as empty: refused in a
            // required mode, returned as null in optional mode.
            if (askName && !optional && TextUtils.isEmpty(text)) {
                name.setError(getContext().getText(R.string.universal_display_name_required));
                return;
            }
            // languages is non-null whenever askLanguage is true, since askLanguage checked it.
            callback.onResult(askName && !TextUtils.isEmpty(text) ? text : null,
                    askLanguage ? languages.get(language.getSelectedItemPosition()) : null);
        });
    }
}
