/*
 * Routes a preference change to one of the debug fragment's static change handlers, picked by the
 * kind fixed at construction. The fragment, preference and new value pass through unchanged. The
 * handler's boolean becomes the change result, which under the preference library's contract
 * decides whether the new value is stored.
 */
package com.lanmezo.extras.debug;

import androidx.preference.Preference;

final public class DebugPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Nothing checks that kind fits the preference this listener is attached to, so a mismatched
     * kind runs another setting's handler.
     */
    public final int kind;
    public final DeveloperOptionsActivity.DebugFragment debugFragment;

    /**
     * Every kind reaches the single default branch, so the fragment is stored the same way for all
     * values.
     */
    public DebugPreferenceChangeListener(final DeveloperOptionsActivity.DebugFragment debugFragment, final int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.debugFragment = debugFragment;
            }
        }
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Kinds 0 through 9 map to the handlers of KEYS[0] through KEYS[9]. Any other value falls to
        // the debug mode handler.
        switch (this.kind) {
            default: {
                // Kind 10 and above also lands here, so a new setting needs a case of its own
                // rather than the next free number.
                return DeveloperOptionsActivity.DebugFragment.onDebugModeChange(this.debugFragment, preference, newValue);
            }
            case 0: {
                return DeveloperOptionsActivity.DebugFragment.onPermanentNotificationChange(this.debugFragment, preference, newValue);
            }
            case 1: {
                return DeveloperOptionsActivity.DebugFragment.onLogcatChange(this.debugFragment, preference, newValue);
            }
            case 2: {
                return DeveloperOptionsActivity.DebugFragment.onLoggerVerbosityChange(this.debugFragment, preference, newValue);
            }
            case 3: {
                return DeveloperOptionsActivity.DebugFragment.onApiInterceptorChange(this.debugFragment, preference, newValue);
            }
            case 4: {
                return DeveloperOptionsActivity.DebugFragment.onLoginUrlChange(this.debugFragment, preference, newValue);
            }
            case 5: {
                return DeveloperOptionsActivity.DebugFragment.onLoginEnvironmentChange(this.debugFragment, preference, newValue);
            }
            case 6: {
                return DeveloperOptionsActivity.DebugFragment.onApiUrlChange(this.debugFragment, preference, newValue);
            }
            case 7: {
                return DeveloperOptionsActivity.DebugFragment.onCrashReportChange(this.debugFragment, preference, newValue);
            }
            case 8: {
                return DeveloperOptionsActivity.DebugFragment.onDumpReportChange(this.debugFragment, preference, newValue);
            }
            case 9: {
                return DeveloperOptionsActivity.DebugFragment.onClearLogcatChange(this.debugFragment, preference, newValue);
            }
        }
    }
}
