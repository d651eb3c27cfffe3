/*
 * Builds the JSON payloads sent on the data channel: UserInfo gathers the session's identity and
 * role, plus the device's platform, OS release, device name and app package and version, into one
 * flat JSON string.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.universal.model.Session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of the out-of-band data channel.
 */
public final class DataChannelParser {
    /**
     * The class only holds nested types, so it is never instantiated.
     */
    private DataChannelParser() {
    }

    /**
     * Who the user is, sent to the agent with a call request.
     */
    public static class UserInfo {
        @NonNull
        private final Context context;
        @NonNull
        private final Session session;

        public UserInfo(@NonNull Context context, @NonNull Session session) {
            this.context = context;
            this.session = session;
        }

        @NonNull
        public String toJson() {
            final JSONObject json = new JSONObject();
            try {
                // The configured display name wins. When it is null, the device name stands in,
                // the same value that is also sent as "device".
                json.put("displayName", session.config.displayName() != null ? session.config.displayName() : ContextExtensionsKt.deviceName(context));
                json.put("reference", session.reference());
                json.put("uid", session.uid());
                json.put("role", session.config.role().name());
                json.put("platform", "android");
                json.put("os", Build.VERSION.RELEASE);
                json.put("device", ContextExtensionsKt.deviceName(context));
                json.put("app", context.getPackageName());
                json.put("appVersion", ContextExtensionsKt.appVersionName(context));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }
    }
}
