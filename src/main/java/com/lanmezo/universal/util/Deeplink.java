/*
 * Turns an incoming Uri into one of several Deeplink variants, which the caller then runs with
 * execute. parse sends http/https links, and custom-scheme links whose host is not rtcc, through
 * the path rules. Links with the rtcc host go through the query rules instead. Both routes build a
 * Config from the Uri and, as a side effect of parsing, set the HTTP client's base URL from its
 * environment. The result is Empty, Malformed, Unsupported, one of two shared Debug toggles, or a
 * Step that starts a scenario. Only parse creates them, since every constructor is private.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.pratik.extensions.UriExtensionsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.steps.AgentRegistrationStep;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.midanex.sdk.util.OldLogger;

/**
 * Parses deeplinks with an http(s) scheme, or with a custom scheme whose host is "rtcc".
 *
 * http(s) path actions = {noapp, call, b, noapp_webrtc, app_webrtc, mobile, register, sso, debug}
 *
 * http(s)::     http(s)://DOMAIN/action/CODE
 * rtcc host::   SCHEME://rtcc/ENVIRONMENT?mode=register&token=CODE
 */
public abstract class Deeplink {
    /**
     * Shared by parse and every variant; the variants reach it through getLogger.
     */
    private final static OldLogger logger = OldLogger.get("DEEPLINK");

    /**
     * Only the nested variants below can call this, so no other class can subclass Deeplink.
     */
    private Deeplink() {
        // no instance
    }

    /**
     * The display name and call id are derived from the Uri by the extension helpers.
     * callNotStartedUrl is null when the query parameter is absent.
     */
    private static Config config(@NonNull Uri uri, @NonNull Environment environment) {
        return new Config()
                .environment(environment)
                .uri(uri)
                .reference(UriExtensionsKt.getDisplayName(uri))
                .calleeId(UriExtensionsKt.getCallId(uri))
                .callNotStartedUrl(uri.getQueryParameter("callNotStartedUrl"))
                ;
    }

    /**
     * Requires an exact count, so call/CODE passes with 2 segments, while call/CODE/extra (3) or
     * call alone (1) is logged and rejected.
     */
    private static boolean expectedPathSegments(@NonNull List<String> segments, int count) {
        if (segments.size() != count) {
            Deeplink.getLogger().e("Expected [%d] segments but got [%d] instead. Segments=%s", count, segments.size(), Arrays.toString(segments.toArray()));
            return false;
        }
        return true;
    }

    /**
     * @param uri Deeplink
     * @return parsed Deeplink, never {@code null}.
     */
    public @NonNull
    static Deeplink parse(@Nullable Uri uri) {
        logger.d("parse(%s)", uri);
        // A null Uri is treated like an empty link, which leads to the app's launch intent rather
        // than an error.
        if (uri == null) {
            return Empty.getInstance();
        }
        String scheme = uri.getScheme();
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return parseWithHttpScheme(uri);
        }
        return parseWithCustomScheme(uri);
    }

    private static @NonNull
    Deeplink parseWithCustomScheme(@NonNull Uri uri) {
        String host = uri.getHost();
        if (!"rtcc".equals(host)) {
            return parseWithHttpScheme(uri);
        }
        String part = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(part) || "//".equalsIgnoreCase(part)) {
            return Empty.getInstance();
        }
        // The path after the rtcc host, e.g. /ENVIRONMENT, selects the environment.
        Environment environment = Environment.with(uri.getPath());
        Config config = config(uri, environment);
        // The base URL is set before the mode is checked, so it changes even when the result is
        // Malformed.
        HttpClientModule.Companion.initBaseUrl(config.environment().baseUrl());
        String mode = uri.getQueryParameter("mode");
        // TextUtils.equals tolerates a null mode. Any mode other than register, including none,
        // falls through to the FetchReferenceStep below.
        if (TextUtils.equals("register", mode)) {
            String registrationToken = uri.getQueryParameter("token");
            // A register link without a token query parameter is Malformed, not Empty.
            if (registrationToken == null) {
                logger.e("Expected [token] as query parameter!");
                return Malformed.getInstance();
            }
            return new Step(AgentRegistrationStep.with(registrationToken, config, true));
        }
        return new Step(FetchReferenceStep.next(config));
    }

    private static @NonNull
    Deeplink parseWithHttpScheme(@NonNull Uri uri) {
        Environment environment = Environment.with(uri);
        Config config = config(uri, environment);
        // This runs before the path is inspected, so Empty, Malformed and Unsupported results have
        // also set the base URL.
        HttpClientModule.Companion.initBaseUrl(config.environment().baseUrl());
        final List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return Empty.getInstance();
        }
        String action = segments.get(0);
        // The match is case-sensitive, so /CALL/CODE reaches the default branch and yields
        // Unsupported.
        switch (action) {
            case "noapp":
            case "call":
            case "b":
            case "noapp_webrtc":
            case "app_webrtc":
            case "mobile": {
                // The six actions share one branch. The token segment is not read here;
                // FetchReferenceStep receives it only through the Uri held in config.
                if (!expectedPathSegments(segments, 2)) {
                    return Malformed.getInstance();
                }
                // [0]action [1]token
                return new Step(FetchReferenceStep.next(config));
            }
            case "register": {
                if (!expectedPathSegments(segments, 2)) {
                    return Malformed.getInstance();
                }
                // [0]action [1]token
                String registrationToken = segments.get(1);
                // register and sso take the token from the second segment and differ only in the
                // boolean passed to AgentRegistrationStep.
                return new Step(AgentRegistrationStep.with(registrationToken, config, true));
            }
            case "sso": {
                if (!expectedPathSegments(segments, 2)) {
                    return Malformed.getInstance();
                }
                // [0]action [1]token
                String registrationToken = segments.get(1);
                return new Step(AgentRegistrationStep.with(registrationToken, config, false));
            }
            case "debug": {
                if (!expectedPathSegments(segments, 2)) {
                    return Malformed.getInstance();
                }
                // [0]action [1]value
                String value = segments.get(1);
                // Lowercasing with Locale.ROOT accepts TRUE or True regardless of the device
                // locale. Anything else, e.g. /debug/1, is Malformed.
                switch (value.toLowerCase(Locale.ROOT)) {
                    case "true":
                        return Debug.getEnabled();
                    case "false":
                        return Debug.getDisabled();
                    default:
                        logger.e("Unsupported debug value [%s]", value);
                        return Malformed.getInstance();
                }
            }
            default:
                logger.e("Unsupported action [%s]", action);
                return Unsupported.getInstance();
        }
    }

    @CallSuper
    public void execute(@NonNull Context context) {
        logger.d("execute(%s)", this);
    }

    public static OldLogger getLogger() {
        return logger;
    }

    /**
     * Signal that the deeplink is Empty.
     */
    public static class Empty extends Deeplink {
        /**
         * Empty carries no state, so a single shared instance is returned.
         */
        private static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public void execute(@NonNull Context context) {
            super.execute(context);
            // With nothing to act on, the app's launch intent is started instead.
            Utils.startLaunchIntent(context);
        }

        public static Empty getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Signal that the deeplink doesn't match expectations.
     * Expectations are either the pattern or the query parameters.
     */
    public static class Malformed extends Deeplink {
        /**
         * Malformed carries no state, so a single shared instance is returned.
         */
        private static final Malformed INSTANCE = new Malformed();

        private Malformed() {
        }

        @Override
        public void execute(@NonNull Context context) {
            super.execute(context);
            Deeplink.getLogger().e("Malformed deeplink...");
            // Do nothing.
        }

        public static Malformed getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Signal that the deeplink is unsupported.
     */
    public static class Unsupported extends Deeplink {
        /**
         * Unsupported carries no state, so a single shared instance is returned.
         */
        private static final Unsupported INSTANCE = new Unsupported();

        private Unsupported() {
        }

        @Override
        public void execute(@NonNull Context context) {
            super.execute(context);
            Deeplink.getLogger().e("Unsupported deeplink...");
        }

        public static Unsupported getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Signal to enable/disable Universal Debug mode.
     */
    public static class Debug extends Deeplink {
        /**
         * Exactly two instances exist, one per state, returned by getEnabled and getDisabled.
         */
        private static final Debug TRUE = new Debug(true);
        private static final Debug FALSE = new Debug(false);

        public final boolean enabled;

        private Debug(boolean isNowDebug) {
            this.enabled = isNowDebug;
        }

        @Override
        public void execute(@NonNull Context context) {
            super.execute(context);

            UniversalSettings settings = Universal.settings();
            // Enabling sets the logger verbosity to VERBOSE and turns the API interceptor on.
            // Disabling restores WARN and turns it off.
            settings.loggerVerbosity().set(this.enabled ? Log.VERBOSE : Log.WARN);
            settings.apiInterceptor().set(this.enabled);

            Toast.makeText(context, "Debug mode " + (this.enabled ? "enabled" : "disabled"), Toast.LENGTH_LONG).show();
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public static Debug getDisabled() {
            return FALSE;
        }

        public static Debug getEnabled() {
            return TRUE;
        }
    }

    /**
     * Signal to start a scenario from the given step.
     */
    public static class Step extends Deeplink {
        /**
         * Nullable, so execute has to check it before starting a scenario.
         */
        @Nullable
        public final com.lanmezo.universal.scenario.Step step;

        private Step(@Nullable com.lanmezo.universal.scenario.Step step) {
            this.step = step;
        }

        @Override
        public void execute(@NonNull Context context) {
            super.execute(context);
            // A null step is logged and ignored rather than passed to Scenario.with.
            if (this.step == null) {
                Deeplink.getLogger().e("Step is null...");
                return;
            }
            Universal.start(Scenario.with(this.step));
        }

        public @Nullable
        com.lanmezo.universal.scenario.Step step() {
            return this.step;
        }
    }
}
