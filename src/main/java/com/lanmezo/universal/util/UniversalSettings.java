/*
 * Keeps four SDK settings in one private SharedPreferences file and hands each out as a lazy
 * preference object with its own key and default: the environment (PROD), the API base URL (null),
 * the logger verbosity (Log.WARN) and the API logging switch (false). The environment is stored by
 * its enum name and read back through Environment.valueOf. The verbosity and logging preferences
 * override set, so each change also reaches OldLogger or the HTTP logging interceptor.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;

import net.midanex.sdk.util.OldLogger;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Persistent settings of the SDK: the environment the agent works on, the API base URL that
 * overrides the environment's (points the SDK at another server), the logger verbosity and the
 * API logging switch.
 */
public class UniversalSettings {
    private static final String SHARED_PREFERENCES_NAME = "universal_settings";

    @NonNull
    private final LazyPreference<Environment> defaultEnvironment;
    @NonNull
    private final LazyStringPreference apiBaseUrl;
    @NonNull
    private final LazyIntegerPreference loggerVerbosity;
    @NonNull
    private final LazyBooleanPreference apiInterceptor;

    public UniversalSettings(@NonNull Context context) {
        // The same prefs instance is captured by the anonymous environment preference below, which
        // reads and writes its key directly.
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.defaultEnvironment = new LazyPreference<Environment>(prefs, "default_environment", Environment.PROD) {
            @Override
            public Environment init() {
                final String name = prefs.getString(key, null);
                // With no stored name PROD is returned; a stored name matching no Environment
                // constant makes valueOf throw IllegalArgumentException instead of falling back.
                return name != null ? Environment.valueOf(name) : defaultValue;
            }

            @NonNull
            @Override
            public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable Environment value) {
                // Null removes the key, so the next read gives PROD again; otherwise name() is
                // stored, the form init reads back.
                return value == null ? editor.remove(key) : editor.putString(key, value.name());
            }
        };
        this.apiBaseUrl = new LazyStringPreference(prefs, "api_base_url", null);
        // Both are applied now and on each change: the loggers' level, the API logs' detail.
        this.loggerVerbosity = new LazyIntegerPreference(prefs, "logger_verbosity", Log.WARN) {
            @Override
            public void set(@Nullable Integer newValue) {
                super.set(newValue);
                // newValue is passed on as is, null included, after it has been stored.
                OldLogger.setLevels(newValue);
            }
        }.apply();
        this.apiInterceptor = new LazyBooleanPreference(prefs, "api_interceptor", false) {
            @Override
            public void set(@Nullable Boolean newValue) {
                super.set(newValue);
                // Boolean.TRUE.equals treats null like false, so clearing the switch gives BASIC
                // and only true gives BODY, which also logs request and response bodies.
                Apis.loggingInterceptor().setLevel(Boolean.TRUE.equals(newValue) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
            }
        }.apply();
    }

    @NonNull
    public Lazy<Environment> defaultEnvironment() {
        return defaultEnvironment;
    }

    @NonNull
    public Lazy<String> apiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * Calling set on the returned object runs the override above, so it changes the loggers'
     * levels as well as the stored value.
     */
    @NonNull
    public LazyIntegerPreference loggerVerbosity() {
        return loggerVerbosity;
    }

    @NonNull
    public LazyBooleanPreference apiInterceptor() {
        return apiInterceptor;
    }
}
