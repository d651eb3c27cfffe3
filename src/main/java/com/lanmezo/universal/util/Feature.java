/*
 * Lists the library's feature flags. Each flag is backed by a boolean resource that is read afresh
 * on every isEnabled call. require throws MissingFeatureFlagException when a flag is disabled.
 * ensureCompatibility checks combinations of flags and the FCM sender id, warning or throwing when
 * they conflict.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.BoolRes;
import androidx.annotation.NonNull;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Use {@link Feature} to require a feature is enabled before proceeding.
 * <code>Feature.FEATURE.require(context);</code>
 * <p>
 * {@link MissingFeatureFlagException} is thrown if a required feature is not enabled.
 * </p>
 */
public enum Feature {
    DEEPLINK(R.bool.universal_feature_deeplink, "universal_feature_deeplink"),
    DEEPLINK_SCHEME(R.bool.universal_feature_deeplink_scheme, "universal_feature_deeplink_scheme"),
    DEEPLINK_URI(R.bool.universal_feature_deeplink_uri, "universal_feature_deeplink_uri"),
    LOADING_ACTIVITY(R.bool.universal_feature_loading_activity, "universal_feature_loading_activity"),
    AGENT(R.bool.universal_feature_agent, "universal_feature_agent"),
    AGENT_NOTIFICATIONS(R.bool.universal_feature_agent_notifications, "universal_feature_agent_notifications"),
    AUTO_VERIFY_APP_LINKS(R.bool.universal_feature_auto_verify_app_links, "universal_feature_auto_verify_app_links"),
    FCM(R.bool.universal_feature_fcm, "universal_feature_fcm"),
    MEDIA_EXPORT(R.bool.universal_feature_media_export, "universal_feature_media_export"),
    CALL_OVERLAY(R.bool.universal_feature_call_overlay, "universal_feature_call_overlay"),
    ;

    /**
     * Boolean resource holding the flag's value.
     */
    @BoolRes
    private final int resId;
    /**
     * Name shown in messages; it matches the resource name.
     */
    private final String id;

    Feature(@BoolRes int resId, String id) {
        this.resId = resId;
        this.id = id;
    }

    /**
     * Applies three rules in order. AGENT on with FCM off only logs a warning. AGENT_NOTIFICATIONS
     * on with AGENT off throws. FCM on with an empty sender id string throws. So the warning is
     * logged before any exception is raised.
     */
    public static void ensureCompatibility(@NonNull Context context) {
        getRequestedPermissions(context);
        boolean isFcmEnabled = FCM.isEnabled(context);
        boolean isAgentEnabled = AGENT.isEnabled(context);
        boolean isAgentNotificationsEnabled = AGENT_NOTIFICATIONS.isEnabled(context);
        if (isAgentEnabled && !isFcmEnabled) {
            Universal.logger().w(AGENT.message(context) + " BUT " + FCM.message(context));
        }
        if (!isAgentEnabled && isAgentNotificationsEnabled) {
            throw new RuntimeException(AGENT.message(context) + " BUT " + AGENT_NOTIFICATIONS.message(context));
        }
        // TextUtils.isEmpty treats a missing or blank sender id string as a failure, which is
        // reported as a RuntimeException.
        if (isFcmEnabled && TextUtils.isEmpty(context.getString(R.string.universal_feature_fcm_sender_id))) {
            throw new RuntimeException(FCM.message(context) + " BUT universal_feature_fcm_sender_id and gcm_defaultSenderId are empty.\nDid you applied the google services plugin?");
        }
    }

    /**
     * Collects the permission names requested by the app's own package. It returns an empty set
     * when the package info cannot be read or lists no permissions.
     */
    private static @NonNull
    Set<String> getRequestedPermissions(@NonNull Context context) {
        final String pkgName = context.getPackageName();
        final int flags = PackageManager.GET_PERMISSIONS;
        final PackageManager pm = context.getPackageManager();
        final PackageInfo pi;
        try {
            pi = pm.getPackageInfo(pkgName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptySet();
        }
        if (pi != null) {
            String[] permissions = pi.requestedPermissions;
            if (permissions != null) {
                // Sized to the array length so the set need not grow while it is filled.
                Set<String> permissionSet = new HashSet<>(permissions.length);
                Collections.addAll(permissionSet, permissions);
                return permissionSet;
            }
        }
        return Collections.emptySet();
    }

    public String id() {
        return id;
    }

    public boolean isEnabled(@NonNull Context context) {
        // Reads the resource on every call; nothing is cached.
        return context.getResources().getBoolean(resId);
    }

    public String message(@NonNull Context context) {
        // E.g. FCM turned off gives "Feature [universal_feature_fcm] is disabled".
        return String.format("Feature [%s] is %s", id, isEnabled(context) ? "enabled" : "disabled");
    }

    public void require(@NonNull Context context) {
        // Throws unchecked, so callers need no throws clause. A disabled flag stops the caller at
        // this point.
        if (!isEnabled(context)) {
            throw new MissingFeatureFlagException(this, context);
        }
    }

    /**
     * {@link MissingFeatureFlagException} signals that a required {@link Feature} is disabled.
     * You can use {@link #feature()} to query which {@link Feature} is disabled.
     */
    public static class MissingFeatureFlagException extends RuntimeException {
        /**
         * The disabled flag, kept so handlers can tell which requirement failed.
         */
        @NonNull
        private final Feature feature;

        public MissingFeatureFlagException(@NonNull Feature feature, @NonNull Context context) {
            // The message is built once, when the exception is created, and reflects the flag's
            // value at that moment.
            super(feature.message(context));
            this.feature = feature;
        }

        @NonNull
        public Feature feature() {
            return feature;
        }
    }
}
