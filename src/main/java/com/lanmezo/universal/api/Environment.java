/*
 * Maps a URI or a string to a backend environment and supplies its API base URL. with() tests each
 * constant's value as a regular expression against the input, in declaration order, and falls back
 * to PROD for null, empty or unmatched input; baseUrl() returns a runtime override once one is
 * set.
 */
package com.lanmezo.universal.api;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Environment applied during performing the request.
 */
@Keep
public enum Environment {
    /**
     * Order matters because the first find() wins: "api-usppr.platform.example" also contains
     * "ppr" and "us", but PPR_US is tested first, while "api-us.platform.example" reaches PROD_US.
     */
    PPR_US("-usppr", "https://api-usppr.platform.example/api/", 1),
    PROD_US("us", "https://api-us.platform.example/api/", 1),
    PROD("prod", "https://api.platform.example/api/", 0),
    PPR("ppr", "https://api-ppr.platform.example/api/", 0),
    QUALIF("qualif", "https://api-qualif.platform.example/api/", 0);

    @NonNull
    private final String value;

    @NonNull
    private final String baseUrl;

    /**
     * Compiled from value on first use in with(String), then kept on the constant.
     */
    private Pattern pattern;

    private int environmentPlatform;

   private @Nullable String overrideBaseUrl ;


    Environment(@NonNull String value, @NonNull String baseUrl, int environmentPlatform) {
        this.value = value;
        this.baseUrl = baseUrl;
        this.environmentPlatform = environmentPlatform;
    }

   @NonNull
    public static Environment with(@Nullable Uri uri) {
        if(uri == null) {
            return PROD;
        }
        // When the url query parameter is present, it is matched instead of the host.
        String input = uri.getQueryParameter("url");
        return with(input != null ? input : uri.getHost());
    }

    public int getEnvironmentPlatform() {
        return environmentPlatform;
    }

    @NonNull
    public final String baseUrl() {
        if(!TextUtils.isEmpty(overrideBaseUrl)) {
            return overrideBaseUrl;
        }
        return baseUrl;
    }

    /**
     * Changes the shared constant, so every later baseUrl() call on it returns this URL; an empty
     * string brings back the built-in URL.
     */
    public void overrideBaseUrl(@NonNull String baseUrl) {
        this.overrideBaseUrl = baseUrl;
    }

    @NonNull
    public static Environment with(@Nullable String input) {
        if (input == null || input.isEmpty()) {
            return PROD;
        }
        for (Environment environment : values()) {
            if (environment.pattern == null) {
                environment.pattern = Pattern.compile(environment.value);
            }
            Matcher matcher = environment.pattern.matcher(input);
            if (matcher.find()) {
                return environment;
            }
        }
        return PROD;
    }
}
