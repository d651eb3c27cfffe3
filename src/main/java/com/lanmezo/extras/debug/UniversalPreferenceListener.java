/*
 * Serves the universal fragment as both an edit-text binding listener and a preference change
 * listener. Binding goes to bindEditText whatever the kind. Change events are routed by the kind
 * fixed at construction, and the fragment is passed in because the handlers are static. The
 * handler's boolean decides whether the new value is kept.
 */
package com.lanmezo.extras.debug;

import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

final public class UniversalPreferenceListener implements EditTextPreference.OnBindEditTextListener, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final DeveloperOptionsActivity.UniversalFragment universalFragment;

    public UniversalPreferenceListener(final DeveloperOptionsActivity.UniversalFragment universalFragment, final int kind) {
        this.kind = kind;
        this.universalFragment = universalFragment;
    }

    @Override
    public void onBindEditText(final EditText editText) {
        // kind is ignored here, so every instance binds its edit text the same way.
        DeveloperOptionsActivity.UniversalFragment.bindEditText(this.universalFragment, editText);
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Only kind 1 reaches the default environment handler. Every other value, including 0,
        // reaches the API base URL handler.
        switch (this.kind) {
            default: {
                return DeveloperOptionsActivity.UniversalFragment.onApiBaseUrlChange(this.universalFragment, preference, newValue);
            }
            case 1: {
                return DeveloperOptionsActivity.UniversalFragment.onDefaultEnvironmentChange(this.universalFragment, preference, newValue);
            }
        }
    }
}
