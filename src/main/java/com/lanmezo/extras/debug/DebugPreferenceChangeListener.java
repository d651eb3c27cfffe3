package com.lanmezo.extras.debug;

import androidx.preference.Preference;

/**
 * One listener class dispatches to a DebugFragment handler chosen by kind.
 */
final public class DebugPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final DeveloperOptionsActivity.DebugFragment debugFragment;

    public DebugPreferenceChangeListener(final DeveloperOptionsActivity.DebugFragment debugFragment, final int kind) {
        this.kind = kind;
        // The switch has only a default branch, so the fragment is always assigned.
        switch (kind) {
            default: {
                this.debugFragment = debugFragment;
            }
        }
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        // Kinds 0 through 9 map to the first through tenth handlers. Any other value falls to the
        // eleventh.
        switch (this.kind) {
            default: {
                return DeveloperOptionsActivity.DebugFragment.onEleventhPreferenceChange(this.debugFragment, preference, o);
            }
            case 0: {
                return DeveloperOptionsActivity.DebugFragment.onFirstPreferenceChange(this.debugFragment, preference, o);
            }
            case 1: {
                return DeveloperOptionsActivity.DebugFragment.onSecondPreferenceChange(this.debugFragment, preference, o);
            }
            case 2: {
                return DeveloperOptionsActivity.DebugFragment.onThirdPreferenceChange(this.debugFragment, preference, o);
            }
            case 3: {
                return DeveloperOptionsActivity.DebugFragment.onFourthPreferenceChange(this.debugFragment, preference, o);
            }
            case 4: {
                return DeveloperOptionsActivity.DebugFragment.onFifthPreferenceChange(this.debugFragment, preference, o);
            }
            case 5: {
                return DeveloperOptionsActivity.DebugFragment.onSixthPreferenceChange(this.debugFragment, preference, o);
            }
            case 6: {
                return DeveloperOptionsActivity.DebugFragment.onSeventhPreferenceChange(this.debugFragment, preference, o);
            }
            case 7: {
                return DeveloperOptionsActivity.DebugFragment.onEighthPreferenceChange(this.debugFragment, preference, o);
            }
            case 8: {
                return DeveloperOptionsActivity.DebugFragment.onNinthPreferenceChange(this.debugFragment, preference, o);
            }
            case 9: {
                return DeveloperOptionsActivity.DebugFragment.onTenthPreferenceChange(this.debugFragment, preference, o);
            }
        }
    }
}
