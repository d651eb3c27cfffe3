/*
 * Bundles one of five target-and-argument pairs into one object that can serve as a camera option
 * matcher, a synchronization critical section, a preference change listener or a display name
 * callback. Each constructor sets kind to a tag from 0 to 4 and stores its pair. Each interface
 * method casts target and argument back to that constructor's types. It then passes them, followed
 * by the callback's own parameters, to a static method on the target's class. No other state is
 * kept, so behaviour is fixed at construction.
 */
package app.dispatch;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.impl.Config;
import androidx.preference.Preference;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.lanmezo.extras.debug.DeveloperOptionsActivity;
import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.ui.UniversalDisplayName;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import com.lanmezo.universal.util.Lazy;

import java.util.Map;

public final class ForwardingAdapter implements Config.OptionMatcher, SynchronizationGuard.CriticalSection, Preference.OnPreferenceChangeListener, UniversalDisplayName.DisplayNameCallback {
    /**
     * Tag set by the constructor used: 0 camera builder, 1 uploader with Iterable, 2 uploader with
     * Map, 3 developer options fragment, 4 loading activity; within this class only execute reads
     * it.
     */
    public final int kind;
    /**
     * Typed as Object so one class can carry every pair; the interface methods restore the real
     * types with casts.
     */
    public final Object target;
    public final Object argument;

    public ForwardingAdapter(CaptureRequestOptions.Builder target, Config argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    public ForwardingAdapter(Uploader target, Iterable argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public ForwardingAdapter(Uploader target, Map argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public ForwardingAdapter(DeveloperOptionsActivity.UniversalFragment target, Lazy argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    public ForwardingAdapter(UniversalLoadingActivity target, DisplayNameAndLiveTranslation argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Kind 1 routes the Iterable to Uploader.g; the default branch serves kind 2, passing the
        // Map to Uploader.c.
        switch (this.kind) {
            case 1:
                return Uploader.g((Uploader) this.target, (Iterable) this.argument);
            default:
                return Uploader.c((Uploader) this.target, (Map) this.argument);
        }
    }

    @Override // androidx.camera.core.impl.Config.OptionMatcher
    public final boolean onOptionMatched(Config.Option option) {
        // Like the other callbacks below, this does not check kind; a non-null target of another
        // type fails the cast with ClassCastException.
        return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder) this.target, (Config) this.argument, option);
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return DeveloperOptionsActivity.UniversalFragment.handlePreferenceChange((DeveloperOptionsActivity.UniversalFragment) this.target, (Lazy) this.argument, preference, newValue);
    }

    @Override // com.lanmezo.universal.ui.UniversalDisplayName.DisplayNameCallback
    public final void onResult(String feedback, Language displayNameLanguage) {
        UniversalLoadingActivity.onDisplayNameSelected((UniversalLoadingActivity) this.target, (DisplayNameAndLiveTranslation) this.argument, feedback, displayNameLanguage);
    }
}
