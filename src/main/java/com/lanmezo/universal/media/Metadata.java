/*
 * Holds the description of one picture saved during a call and moves it to and from JSON through
 * Moshi. create() first bumps a per-call picture counter kept in the call's extras, then builds an
 * instance: it stamps the current time and the call's active duration, and maps the use case's
 * save-picture settings to a path name, a storage target and an image format. The path name comes
 * from the save-picture name template, where each ${key} placeholder is filled by a Replacement
 * built from the call, session and origin. storage() and extension() substitute defaults when a
 * deserialized instance lacks those fields, and cloudGroup and number can be changed after
 * construction.
 */
package com.lanmezo.universal.media;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.ReplacementUtils;
import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.midanex.sdk.Call;

public class Metadata {

    /**
     * Group 1 captures the key between the braces, limited to lowercase letters and underscores,
     * so "${case_id}" yields "case_id" while "${Date}" or "${n1}" do not match at all.
     */
    private static final Pattern REPLACEMENT_PATTERN = Pattern.compile("\\$\\{([a-z_]+)\\}");

    @Json(name = "usecaseId") public final int usecaseId;
    @Json(name = "timestamp") public final long timestamp;
    @Json(name = "timecode") public final long timecode;
    @Json(name = "reference") public final String reference;
    @Json(name = "caseReportId") public final String caseReportId;
    @Json(name = "origin") public final Origin origin;
    @Json(name = "lat") public final double lat;
    @Json(name = "lng") public final double lng;
    @Json(name = "pathName") public final String pathName;
    /**
     * Private and possibly null after fromJson; storage() is the read path and applies the
     * default.
     */
    @Json(name = "storage") private final Storage storage;
    /**
     * Same as storage: read through extension(), which falls back to PNG when the JSON had no
     * value.
     */
    @Json(name = "extension") private final Extension extension;
    @Json(name = "cloudGroup") public String cloudGroup;
    @Json(name = "localGroup") public String localGroup;
    @Json(name = "environment") public String environment;
    @Json(name = "filename") public String filename;
    @Json(name = "number") public int number;

    /**
     * Used by create(); cloudGroup, localGroup, environment and filename stay null and number
     * stays 0 until set.
     */
    private Metadata(int usecaseId,
                     long timestamp,
                     long timecode,
                     String reference,
                     String caseReportId,
                     Origin origin,
                     double lat,
                     double lng,
                     String pathName,
                     Storage storage,
                     Extension extension) {
        this.usecaseId = usecaseId;
        this.timestamp = timestamp;
        this.timecode = timecode;
        this.reference = reference;
        this.caseReportId = caseReportId;
        this.origin = origin;
        this.lat = lat;
        this.lng = lng;
        this.pathName = pathName;
        this.storage = storage;
        this.extension = extension;
    }

    public String cloudGroup() {
        return cloudGroup;
    }
    
    public String caseReportId() {
        return caseReportId;
    }

    @NonNull
    public String environment() {
        return environment;
    }

    @NonNull
    public Extension extension() {
        // A null field, e.g. from JSON written without "extension", reads as PNG.
        return (extension == null) ? Extension.DEFAULT : extension;
    }

    @Nullable
    public String filename() {
        return filename;
    }

    public double latitude() {
        return lat;
    }

    @Nullable
    public String localGroup() {
        return localGroup;
    }

    public double longitude() {
        return lng;
    }

    public int number() {
        return number;
    }

    public Origin origin() {
        return origin;
    }

    @Nullable
    public String pathName() {
        return pathName;
    }

    public String reference() {
        return reference;
    }

    public void setCloudGroup(String cloudGroup) {
        this.cloudGroup = cloudGroup;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @NonNull
    public Storage storage() {
        // A null field reads as LOCAL.
        return (storage == null) ? Storage.DEFAULT : storage;
    }

    public long timecode() {
        return timecode;
    }

    public long timestamp() {
        return timestamp;
    }

    public String toJson() {
        return Moshi.toJson(Metadata.class, this);
    }

    public int usecaseId() {
        return usecaseId;
    }

    public enum Origin {
        @Json(name = "UNKNOWN") UNKNOWN,
        @Json(name = "CAMERA") CAMERA,
        @Json(name = "PHOTO") PHOTO,
        @Json(name = "VIDEO") VIDEO,
        @Json(name = "PICTURE") PICTURE,
        @Json(name = "URL") URL,
    }

    public enum Extension {
        @Json(name = "PNG") PNG,
        @Json(name = "JPG") JPG;

        /**
         * Fallback shared by extension() and parseExtension().
         */
        public static Extension DEFAULT = PNG;
    }

    public enum Storage {
        @Json(name = "CLOUD") CLOUD,
        @Json(name = "LOCAL") LOCAL;

        public static Storage DEFAULT = LOCAL;
    }

    /**
     * The counter lives in the call's extras under "saved_picture_count", so it lasts as long as
     * the call's parameters and starts at 0 when the key is absent.
     */
    private static int getPictureCount(@NonNull Call call) {
        return call.parameters().extras().getInt("saved_picture_count", 0);
    }

    private static void increasePictureCount(@NonNull Call call) {
        call.parameters().extras().putInt("saved_picture_count", getPictureCount(call) + 1);
    }

    @NonNull
    public static Metadata create(@NonNull Call call,
                                  @NonNull Session session,
                                  @NonNull String caseReportId,
                                  @NonNull Origin origin,
                                  @NonNull Usecase usecase,
                                  @NonNull Usecase.SavePicture savePicture,
                                  double lat,
                                  double lng) {
        // The count is raised before the path name is built, so a "${number}" placeholder sees the
        // new value: the first picture of a call gets 1, the second 2.
        increasePictureCount(call);
        // timestamp is wall-clock milliseconds at creation; timecode is the call's active duration
        // at the same moment.
        return new Metadata(usecase.idInt(),
                System.currentTimeMillis(),
                call.activeDuration(),
                session.config.reference(),
                caseReportId,
                origin,
                lat, lng,
                parsePathName(savePicture, call, session, origin),
                parseStorage(savePicture),
                parseExtension(savePicture));
    }

    /**
     * Returns the text for one placeholder key, or null for a key it does not know and for the
     * cases that break out below; what ReplacementUtils does with null is decided there.
     */
    @NonNull
    private static ReplacementUtils.Replacement createReplacementFactory(@NonNull final Call call,
                                                                         @NonNull final Session session,
                                                                         @NonNull final Origin origin) {
        return new ReplacementUtils.Replacement() {
            @Nullable
            @Override
            public String replace(@NonNull Matcher matcher) {
                switch (matcher.group(1)) {
                    // Reads the counter already incremented by create().
                    case "number": return String.valueOf(countPictures(call));
                    case "type":
                        // VIDEO, CAMERA and UNKNOWN all map to "video"; PHOTO, PICTURE and URL map
                        // to "share".
                        switch (origin) {
                            case UNKNOWN:
                            case VIDEO:
                            case CAMERA:
                                return "video";
                            case PHOTO:
                            case PICTURE:
                            case URL:
                                return "share";
                        }
                        break;
                    case "reference": return session.reference();
                    case "usecase_name": return session.usecase.name();
                    // Locale.US keeps the digits ASCII whatever the device locale; the pattern
                    // gives a four-digit year, month and day joined by dashes.
                    case "date": return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                    // The quoted 'h' is a literal, so 9:30:15 becomes "09h30:15".
                    case "time": return new SimpleDateFormat("HH'h'mm:ss", Locale.US).format(new Date());
                    // Active call time in whole seconds, zero-padded to six digits: 125000 ms
                    // gives 125 s and "000125".
                    case "time_code": return String.format(Locale.ROOT, "%06d", TimeUnit.MILLISECONDS.toSeconds(call.activeDuration()));
                    // Epoch time in seconds rather than the milliseconds stored in timestamp.
                    case "timestamp": return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                    case "case_id": return session.caseReportId();
                    case "agent_login":
                        // The agent login is filled in only for the host role and only when an
                        // agent is present; otherwise the switch breaks and null is returned.
                        if (session.config().role() == Session.Role.HOST) {
                            Agent agent = Universal.agent().get();
                            if (agent != null) {
                                return agent.login();
                            }
                        }
                        break;
                }
                return null;
            }
        };
    }

    public static Metadata fromJson(String json) {
        return Moshi.fromJson(Metadata.class, json);
    }

    /**
     * Public read of the same per-call counter that create() increments.
     */
    public static int countPictures(Call call) {
        return getPictureCount(call);
    }

    @NonNull
    private static Extension parseExtension(@NonNull Usecase.SavePicture savePicture) {
        // A template with no type set produces PNG.
        Usecase.SavePicture.Type type = savePicture.type();
        if (type == null) {
            return Extension.DEFAULT;
        }
        switch (type) {
            case PNG: return Extension.PNG;
            case JPG: return Extension.JPG;
            default: return Extension.DEFAULT;
        }
    }

    @Nullable
    private static String parsePathName(@NonNull Usecase.SavePicture savePicture,
                                        @NonNull Call call,
                                        @NonNull Session session,
                                        @NonNull Origin origin) {
        // A null or empty name template yields a null pathName, and no placeholders are evaluated,
        // so none of the replacement values are computed.
        if (TextUtils.isEmpty(savePicture.name)) {
            return null;
        }
        return ReplacementUtils.replace(savePicture.name, REPLACEMENT_PATTERN, createReplacementFactory(call, session, origin));
    }

    @NonNull
    private static Storage parseStorage(@NonNull Usecase.SavePicture savePicture) {
        // CLOUD and LOCAL map one to one; any other value falls to the LOCAL default.
        switch (savePicture.media()) {
            case CLOUD: return Storage.CLOUD;
            case LOCAL: return Storage.LOCAL;
            default: return Storage.DEFAULT;
        }
    }

    /**
     * Sets every field except cloudGroup and number, including filename, environment and
     * localGroup, which the other constructor leaves null.
     */
    private Metadata(int usecaseId,
                     String filename,
                     long timestamp,
                     long timecode,
                     String reference,
                     String caseReportId,
                     Origin origin,
                     double lat,
                     double lng,
                     String pathName,
                     String environment,
                     String localGroup,
                     Storage storage,
                     Extension extension) {
        this.usecaseId = usecaseId;
        this.timestamp = timestamp;
        this.timecode = timecode;
        this.reference = reference;
        this.caseReportId = caseReportId;
        this.origin = origin;
        this.lat = lat;
        this.lng = lng;
        this.environment = environment;
        this.localGroup = localGroup;
        this.pathName = pathName;
        this.storage = storage;
        this.extension = extension;
        this.filename = filename;
    }
}
