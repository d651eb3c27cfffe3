/*
 * Turns Firebase Cloud Messaging data messages into either a local notification or events on the
 * Rtcc event bus, and keeps the current registration token in shared preferences.
 * onMessageReceived checks the payload for a "feature" key. If it is present, it builds a
 * notification whose tap opens a screen chosen by that feature. Otherwise it posts the raw
 * RemoteMessage and then one typed event for each recognized key. onNewToken stores the token
 * through a preference that posts FcmTokenUpdateEvent only when the stored value changes.
 */
package com.lanmezo.universal.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.R;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.Code;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Ping;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.preferences.StringPreference;
import com.lanmezo.universal.util.Lazy;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.util.OldLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalFcm {

    @NonNull
    private static final OldLogger logger = OldLogger.get("FCM");

    // LUT stands for Look up table.
    private final Lazy<Map<String, Class<?>>> LUT = new Lazy<Map<String, Class<?>>>() {
        @Override
        public Map<String, Class<?>> init() {
            // Maps a payload key to the class its JSON value is parsed into; onMessageReceived
            // only logs a key missing from this table.
            Map<String, Class<?>> map = new HashMap<>();
            map.put("ping", Ping.class);
            map.put("test", Test.class);
            map.put("guest-ready", GuestReady.class);
            map.put("pincode-created", Code.Created.class);
            map.put("pincode-resent", Code.Resent.class);
            map.put("pincode-destroyed", Code.Destroyed.class);
            map.put("agent-unregistered", AgentUnregistered.class);
            return map;
        }
    };

    @NonNull
    private final Context context;
    /**
     * The token is kept in a private "universal_fcm" preferences file, opened through the
     * application context.
     */
    @NonNull
    private final Lazy<StringPreference> token = new Lazy<StringPreference>() {
        private static final String SHARED_PREFERENCES_NAME = "universal_fcm";
        private static final String KEY_TOKEN = "token";

        @Override
        @NonNull
        public StringPreference init() {
            SharedPreferences sharedPreferences = UniversalFcm.this.context
                    .getApplicationContext()
                    .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            return new StringPreference(sharedPreferences, KEY_TOKEN) {
                @Override
                public void set(@Nullable String token) {
                    // The old value is read before super.set overwrites it and compared with the
                    // null-safe TextUtils.equals. Setting the same token twice, or null over null,
                    // posts no event.
                    String old = get();
                    super.set(token);
                    if (!TextUtils.equals(old, token)) {
                        Rtcc.instance().bus().post(new FcmTokenUpdateEvent(token));
                    }
                }
            };
        }

    };

    public UniversalFcm(@NonNull Context context) {
        this.context = context;
    }

    private void fireNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The id comes from the DEFAULT_HIGH channel, so each notification posted here
            // replaces the previous one still shown with that id.
            notificationManager.notify(UniversalNotificationChannel.DEFAULT_HIGH.id(), notification);
        }
    }

    private void setupNotification(Context context, String title, String text, JSONObject list, String feature) {
        String packageName = context.getPackageName();

        Intent intent = new Intent();
        // The whole payload except title and text reaches the target activity as one JSON string
        // in the "data" extra.
        intent.putExtra("data", list.toString());
        // Each known feature picks a target activity and an action string from resources; for any
        // other feature value the intent carries only the data extra.
        if(feature.equals("upload_file")) {
            intent.setComponent(new ComponentName(packageName, packageName + ".offline.OfflineMediaActivity"));
            intent.setAction(context.getString(R.string.universal_feature_offline));
        }
        else if(feature.equals("smart_ocr")) {
            intent.setComponent(new ComponentName(packageName, packageName + ".OCR.liveOCR.PickModelActivity"));
            intent.setAction(context.getString(R.string.universal_feature_ocr));
        }
        else if(feature.equals("ar_overlay")) {
            intent.setComponent(new ComponentName("com.lanmezo.agent", "com.lanmezo.features.agent.arflow.liveQR.PickARModelActivity"));
            intent.setAction(context.getString(R.string.universal_feature_ar));
        }
        else if(feature.equals("video_session")) {
            intent.setComponent(new ComponentName(packageName, packageName + ".StartActivity"));
            intent.setAction(context.getString(R.string.universal_feature_start));
        }

        // Every notification uses request code 0. With FLAG_UPDATE_CURRENT, a new one rewrites the
        // extras of any earlier pending intent still outstanding, and FLAG_ONE_SHOT lets it fire
        // once.
        PendingIntent pendingIntent = PendingIntents.getCompatPendingIntentActivity(context, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        UniversalNotificationChannel channel = UniversalNotificationChannel.DEFAULT_HIGH;
        // The channel is created before the builder uses its id, because a notification posted to
        // a channel that does not exist is not shown.
        channel.create(context);
        Notification notification = new NotificationCompat.Builder(context, channel.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE).setSmallIcon(R.drawable.universal_ic_send_24dp)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(text)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .build();

        fireNotification(context,notification);
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
        logger.i("onMessageReceived(%s) @ %d", message, message.getSentTime());

        JSONObject list = new JSONObject();
        boolean hasFeature = false;
        String featureType = "";

        // A data map holds each key once, so this pass finds at most one "feature" value; whether
        // it is present alone decides the branch below.
        for (Map.Entry<String, String> pair : message.getData().entrySet()) {
            if(pair.getKey().toString().equals("feature")) {
                hasFeature = true;
                featureType = pair.getValue().toString();
            }
        }

        if(hasFeature) {
            String title = "";
            String text = "";

            // Title and text are pulled out; every other entry, including "feature" itself, is
            // copied into list for the activity.
            for (Map.Entry<String, String> pair : message.getData().entrySet()) {
                String key = pair.getKey();
                String value = pair.getValue();
                if (key.equals("text")) {
                    text = value;
                } else if (key.equals("title")) {
                    title = value;
                } else {
                    // A failed put only prints the stack trace, and the remaining entries are
                    // still copied.
                    try {
                        list.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            setupNotification(context, title, text, list, featureType);
        } else {
            EventBus bus = Rtcc.instance().bus();
            bus.post(message);
            for (Map.Entry<String, String> pair : message.getData().entrySet()) {
                logger.d("[%s] -> %s", pair.getKey(), pair.getValue());
                // For example, a "ping" key selects Ping.class and its value is parsed as JSON
                // into a Ping event, posted after the raw message; keys without a table entry are
                // skipped.
                Class<?> klass = LUT.get().get(pair.getKey());
                if (klass == null) continue;
                try {
                    Object event = Moshi.adapter(klass).fromJson(pair.getValue());
                    // A JSON null value makes the adapter return null, and nothing is posted; a
                    // parse failure is logged and the loop moves on to the next key.
                    if (event != null) {
                        bus.post(event);
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        }
    }


    public void onNewToken(String newToken) {
        // An empty or missing stored token means this is the first token seen, logged as
        // "fetched"; otherwise it is logged as "refreshed".
        String previousToken = token();
        String reason = TextUtils.isEmpty(previousToken) ? "fetched" : "refreshed";
        logger.d("Token has been automatically %s:\n[%s] -> [%s]", reason, previousToken, newToken);
        // Storing goes through the overriding set, which posts FcmTokenUpdateEvent only if the
        // value differs.
        token.get().set(newToken);
    }

    @Nullable
    public String senderId() {
        return context.getString(R.string.universal_feature_fcm_sender_id);
    }

    @Nullable
    public String token() {
        return token.get().get();
    }

}
