/*
 * Hosts the developer option screens in one activity: onCreate shows DebugFragment in
 * android.R.id.content, and a preference that names a fragment is opened in its place by
 * onPreferenceStartFragment, on the back stack. Each fragment loads its XML screen and attaches
 * listeners to preferences found by their string-resource keys. Each listener is built from the
 * fragment and an index. The public static methods apply a new value to the SDK settings, services
 * or handlers that it controls. The crash-report switch puts a CrashHandler in front of the
 * default uncaught-exception handler and takes it out again.
 */
package com.lanmezo.extras.debug;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.login.EnvironmentLogin;
import com.lanmezo.login.LoginDebugMode;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.RefreshCallback;
import com.lanmezo.universal.agent.UnregisterCallback;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.util.Lazy;

/**
 * Developer options: the debug screen (notification, logs, logger, login and API URLs, crash
 * reports), the SDK settings screen and the agent screen, all preference screens of res/xml.
 */
public class DeveloperOptionsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context, such as the
     * application or a PendingIntent fired from a notification.
     */
    public static Intent intent(@NonNull Context context) {
        return new Intent(context, DeveloperOptionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The request code is fixed at 0 with FLAG_UPDATE_CURRENT, so repeated calls match the same
     * PendingIntent and update it rather than adding new ones.
     */
    public static PendingIntent pendingIntent(@NonNull Context context) {
        return PendingIntents.getCompatPendingIntentActivity(context, 0, intent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation; after recreation the fragment manager restores the
        // current fragment itself, and replacing it here would throw away the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DebugFragment()).commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(@NonNull PreferenceFragmentCompat caller, @NonNull Preference pref) {
        // pref.getFragment() is the fragment class name given on the preference in XML; the
        // FragmentFactory builds it by that name, so the class must be public with a no-argument
        // constructor, as the nested fragments below are.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        // Adding to the back stack makes the back key return to the screen that opened this one.
        // Returning true tells the caller that the navigation was handled here.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
        setTitle(pref.getTitle());
        return true;
    }

    /**
     * Looks the preference up by the string resource used as its key; a key that the loaded XML
     * does not contain is skipped without error.
     */
    private static void listen(PreferenceFragmentCompat fragment, int key, Preference.OnPreferenceChangeListener listener) {
        Preference preference = fragment.findPreference(fragment.getString(key));
        if (preference != null) preference.setOnPreferenceChangeListener(listener);
    }

    public static class DebugFragment extends PreferenceFragmentCompat {
        /**
         * The position of each key in this array is the index handed to its
         * DebugPreferenceChangeListener, so reordering or inserting keys changes which index each
         * preference receives.
         */
        private static final int[] KEYS = {
                R.string.universal_extras_debug_key_permanent_notification,
                R.string.universal_extras_debug_key_logcat,
                R.string.universal_extras_debug_key_logger_verbosity,
                R.string.universal_extras_debug_key_api_interceptor,
                R.string.universal_extras_debug_key_login_url,
                R.string.universal_extras_debug_key_login_environment,
                R.string.universal_extras_debug_key_api_url,
                R.string.universal_extras_debug_key_crash_report,
                R.string.universal_extras_debug_key_dump_report,
                R.string.universal_extras_debug_key_clear_logcat,
                R.string.universal_extras_debug_key_debug_mode,
        };

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.universal_extras_debug_preferences, rootKey);
            // Every key gets its own listener instance built from this fragment and the key's
            // index in KEYS.
            for (int kind = 0; kind < KEYS.length; kind++) {
                listen(this, KEYS[kind], new DebugPreferenceChangeListener(this, kind));
            }
        }

        /** Permanent notification on or off. */
        public static boolean onPermanentNotificationChange(DebugFragment fragment, Preference preference, Object newValue) {
            Context context = fragment.requireContext();
            boolean on = (Boolean) newValue;
            // The flag is stored before the service is started or stopped, so the stored setting
            // matches the chosen state either way.
            Debug.instance(context).permanentNotification().set(on);
            if (on) PermanentNotificationService.start(context);
            else PermanentNotificationService.stop(context);
            return true;
        }

        /** Logcat recording on or off. */
        public static boolean onLogcatChange(DebugFragment fragment, Preference preference, Object newValue) {
            if ((Boolean) newValue) LogcatRecorder.startRecording();
            else LogcatRecorder.stopRecording();
            return true;
        }

        /** SDK logger verbosity (android.util.Log levels). */
        public static boolean onLoggerVerbosityChange(DebugFragment fragment, Preference preference, Object newValue) {
            // A list preference delivers its value as a String, which is parsed into an
            // android.util.Log level; for example "2" becomes Log.VERBOSE. A value that is not a
            // number throws NumberFormatException.
            Universal.settings().loggerVerbosity().set(Integer.valueOf((String) newValue));
            return true;
        }

        /** Logs of the API calls. */
        public static boolean onApiInterceptorChange(DebugFragment fragment, Preference preference, Object newValue) {
            Universal.settings().apiInterceptor().set((Boolean) newValue);
            return true;
        }

        /** Login page URL used by the login experience. */
        public static boolean onLoginUrlChange(DebugFragment fragment, Preference preference, Object newValue) {
            LoginDebugMode.INSTANCE.setDebugUrl1((String) newValue);
            return true;
        }

        /** Login environment: its base URL becomes the login page URL. */
        public static boolean onLoginEnvironmentChange(DebugFragment fragment, Preference preference, Object newValue) {
            // The chosen environment name is turned into a base URL and passed to the same setter
            // as onLoginUrlChange, so whichever of the two preferences changes last decides the
            // login URL.
            LoginDebugMode.INSTANCE.setDebugUrl1(EnvironmentLogin.Companion.with((String) newValue).getBaseUrl());
            return true;
        }

        /** Developer base URL of the platform API, preferred to the link's environment. */
        public static boolean onApiUrlChange(DebugFragment fragment, Preference preference, Object newValue) {
            HttpClientModule.Companion.initDeveloperBaseUrl((String) newValue);
            return true;
        }

        /** Crash reports: an uncaught exception shows a notification that mails the report. */
        public static boolean onCrashReportChange(DebugFragment fragment, Preference preference, Object newValue) {
            // The handler can outlive this screen, so it keeps the application context rather than
            // the fragment's.
            Context context = fragment.requireContext().getApplicationContext();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The handler is installed only when the current default is not already a
            // CrashHandler, which keeps repeated "on" changes from stacking handlers. The previous
            // default becomes its next. Example: default H; on gives CrashHandler(H); on again
            // changes nothing; off restores H.
            if ((Boolean) newValue && !(handler instanceof CrashHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, handler));
            } else if (!(Boolean) newValue && handler instanceof CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) handler).next);
            }
            return true;
        }

        /** Dump report: a notification that mails the logs and device details. */
        public static boolean onDumpReportChange(DebugFragment fragment, Preference preference, Object newValue) {
            if ((Boolean) newValue) Reporter.notifyDump(fragment.requireContext());
            // The dump notification is posted while the value is true, but false is returned, so
            // the switch is not stored as on and acts like a button.
            return false;
        }

        /** Clears the recorded logcat files. */
        public static boolean onClearLogcatChange(DebugFragment fragment, Preference preference, Object newValue) {
            // Same pattern as the dump report: the files are cleared on true, and false is
            // returned so the switch is not kept on.
            if ((Boolean) newValue) LogcatRecorder.clear();
            return false;
        }

        /** Debug mode: verbose logger and API logs together, as the /debug/ link does. */
        public static boolean onDebugModeChange(DebugFragment fragment, Preference preference, Object newValue) {
            boolean on = (Boolean) newValue;
            // Writes the same two settings as the verbosity and API-log handlers: on gives
            // Log.VERBOSE plus API logs, and off gives Log.WARN without them.
            Universal.settings().loggerVerbosity().set(on ? Log.VERBOSE : Log.WARN);
            Universal.settings().apiInterceptor().set(on);
            Toast.makeText(fragment.requireContext(), "Debug mode " + (on ? "enabled" : "disabled"), Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * Wraps the previous default handler, kept in next, so that it can be restored when crash
     * reports are turned off.
     */
    static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        final Context context;
        final Thread.UncaughtExceptionHandler next;

        CrashHandler(Context context, Thread.UncaughtExceptionHandler next) {
            this.context = context;
            this.next = next;
        }

        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable exception) {
            // The crash notification is posted first, and the exception is then passed on to the
            // previous handler, so the usual crash handling still follows. With no previous
            // handler, the chain ends after the notification.
            Reporter.notifyCrash(context, thread, exception);
            if (next != null) next.uncaughtException(thread, exception);
        }
    }

    public static class UniversalFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.universal_extras_debug_universal_preferences, rootKey);
            EditTextPreference apiBaseUrl = findPreference(getString(R.string.universal_extras_debug_key_universal_api_url));
            if (apiBaseUrl != null) {
                // The URL field gets two separate listener instances with the same index 0: one is
                // called when the dialog's EditText is bound, the other on a change.
                apiBaseUrl.setOnBindEditTextListener(new UniversalPreferenceListener(this, 0));
                apiBaseUrl.setOnPreferenceChangeListener(new UniversalPreferenceListener(this, 0));
            }
            // Index 1 marks the environment preference, next to index 0 for the URL.
            listen(this, R.string.universal_extras_debug_key_universal_environment, new UniversalPreferenceListener(this, 1));
        }

        /** API base URL of the SDK. */
        public static boolean onApiBaseUrlChange(UniversalFragment fragment, Preference preference, Object newValue) {
            String url = (String) newValue;
            // An empty entry is stored as null, which clears the API base URL setting, and leaves
            // the summary empty.
            return handlePreferenceChange(fragment, Universal.settings().apiBaseUrl(), preference, url.isEmpty() ? null : url);
        }

        /** Default environment of the SDK (agent sign-in, QoS). */
        public static boolean onDefaultEnvironmentChange(UniversalFragment fragment, Preference preference, Object newValue) {
            // The stored string must be exactly an Environment constant name; any other string
            // makes valueOf throw IllegalArgumentException.
            return handlePreferenceChange(fragment, Universal.settings().defaultEnvironment(), preference, Environment.valueOf((String) newValue));
        }

        @SuppressWarnings("unchecked")
        public static boolean handlePreferenceChange(UniversalFragment fragment, Lazy setting, Preference preference, Object value) {
            // Lazy is used as a raw type here, so any value type reaches set unchecked; each
            // caller passes the type its own setting holds.
            setting.set(value);
            // The summary shows the new value as text, or nothing when the value is null.
            preference.setSummary(value == null ? null : String.valueOf(value));
            return true;
        }

        /**
         * Sets up the dialog's field for a single-line URI, with a Done action. The cursor goes
         * after the existing text so that it can be edited from the end.
         */
        public static void bindEditText(UniversalFragment fragment, EditText editText) {
            editText.setSingleLine(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setSelection(editText.getText().length());
        }

        /** Enter on the URL field acts as the dialog's OK. */
        public static boolean onEditTextKey(EditText editText, View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-up event is handled, so a single Enter press, which sends both down and
            // up, triggers Done once.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                return true;
            }
            return false;
        }
    }

    public static class AgentFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.universal_extras_debug_agent_preferences, rootKey);
            Preference refresh = findPreference(getString(R.string.universal_extras_debug_key_agent_refresh));
            // Index 0 marks refresh and index 1 marks unregister for the shared click listener
            // type.
            if (refresh != null) refresh.setOnPreferenceClickListener(new AgentPreferenceClickListener(this, 0));
            Preference unregister = findPreference(getString(R.string.universal_extras_debug_key_agent_unregister));
            if (unregister != null) unregister.setOnPreferenceClickListener(new AgentPreferenceClickListener(this, 1));
        }

        /** Refreshes the agent's identity. */
        public static boolean onRefreshClick(AgentFragment fragment, Preference preference) {
            // The callbacks may arrive after this screen is gone, so the toasts use the
            // application context instead of the fragment.
            Context context = fragment.requireContext().getApplicationContext();
            Universal.agent().refresh(new RefreshCallback() {
                @Override
                public void onRefreshSuccess(@NonNull Success success) {
                    Toast.makeText(context, "Agent refreshed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRefreshError(@NonNull Error error) {
                    Toast.makeText(context, "Agent refresh failed", Toast.LENGTH_SHORT).show();
                }
            });
            // Returns as soon as the request is sent; its outcome is shown later, only by a toast.
            return true;
        }

        /** Signs the agent out. */
        public static boolean onUnregisterClick(AgentFragment fragment, Preference preference) {
            Context context = fragment.requireContext().getApplicationContext();
            Universal.agent().unregister(new UnregisterCallback() {
                @Override
                public void onUnregisterSuccess(@NonNull Success success) {
                    Toast.makeText(context, "Agent unregistered", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUnregisterError(@NonNull Error error) {
                    Toast.makeText(context, "Agent unregister failed", Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
    }
}
