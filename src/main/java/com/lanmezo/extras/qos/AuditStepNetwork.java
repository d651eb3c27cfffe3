/*
 * Captures the network type, the media platform name and the measured latency for the audit, and
 * grades each one. fetchNetwork fills the fields from QualityOfService and the Rtcc stats module.
 * typeResult, platformResult and latencyResult score them, and result merges the three so that any
 * FAILURE outweighs a WARNING. platformKeyToCityName is a standalone helper that turns a platform
 * key such as "ldn2" into a readable label.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.quality.QualityOfService;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.StatsModule;

class AuditStepNetwork extends AuditStep {
    /**
     * Must match the whole trimmed key: letters first, then optional digits, e.g. "ldn2" or "SFO".
     */
    private static final Pattern PLATFORM_NAME = Pattern.compile("([a-zA-Z]+)(\\d*)");
    public long latency;
    public String platform;
    @Nullable
    public QualityOfService.NetworkType type = QualityOfService.NetworkType.UNKNOWN;

    public AuditStepNetwork() {
    }

    public static void fetchNetwork(Context context, Rtcc rtcc, boolean pingTest, AuditStepNetwork step) {
        step.type = QualityOfService.NetworkType.find(context);
        StatsModule stats = rtcc.stats();
        step.platform = stats.realTimePlatformName();
        // Without a ping test, latency stays 0, which latencyResult scores as FAILURE.
        step.latency = pingTest ? stats.networkLatency() : 0L;
    }

    public Audit.Result typeResult() {
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (this.type == null) {
            return Audit.Result.FAILURE;
        }
        switch (this.type) {
            case WIFI:
            case MOBILE_3G:
            case MOBILE_4G:
                return Audit.Result.SUCCESS;
            case MOBILE_2G:
                return Audit.Result.FAILURE;
            // UNKNOWN and every other type not listed above land here.
            default:
                return Audit.Result.WARNING;
        }
    }

    public Audit.Result platformResult() {
        return TextUtils.isEmpty(this.platform) ? Audit.Result.FAILURE : Audit.Result.SUCCESS;
    }

    public Audit.Result latencyResult() {
        // Zero or negative means there is no measurement. Then 1–100 ms passes, 101–300 ms warns
        // and more fails; for example, 150 gives WARNING.
        if (this.latency <= 0) {
            return Audit.Result.FAILURE;
        }
        if (this.latency <= 100) {
            return Audit.Result.SUCCESS;
        }
        if (this.latency <= 300) {
            return Audit.Result.WARNING;
        }
        return Audit.Result.FAILURE;
    }

    @Override
    @NonNull
    public Audit.Result result() {
        switch (status()) {
            case DONE:
                Audit.Result type = typeResult();
                Audit.Result platform = platformResult();
                Audit.Result latency = latencyResult();
                // Example: type SUCCESS, platform SUCCESS and latency WARNING give WARNING; if any
                // of the three were FAILURE, the result would be FAILURE.
                return (type == Audit.Result.SUCCESS && platform == Audit.Result.SUCCESS && latency == Audit.Result.SUCCESS) ? Audit.Result.SUCCESS : (type == Audit.Result.FAILURE || platform == Audit.Result.FAILURE || latency == Audit.Result.FAILURE) ? Audit.Result.FAILURE : Audit.Result.WARNING;
            case ABORTED:
                return Audit.Result.FAILURE;
            default:
                return Audit.Result.UNDEFINED;
        }
    }

    @Nullable
    public static String platformKeyToCityName(@Nullable String platform) {
        // Null and empty keys are returned unchanged.
        if (TextUtils.isEmpty(platform)) {
            return platform;
        }
        // Keys that don't match, such as "ldn-2", are returned as given, untrimmed.
        Matcher matcher = PLATFORM_NAME.matcher(platform.trim());
        if (matcher.matches()) {
            String city = getCityFromPlatform(matcher.group(1));
            if (city == null) {
                // Unknown platform code: keep the original key
                return platform;
            }
            // "ldn2" becomes "London 2"; a key with no digits, such as "sfo", becomes "San
            // Francisco" followed by a space.
            platform = city + " " + matcher.group(2);
        }
        return platform;
    }

    @Nullable
    private static String getCityFromPlatform(String platform) {
        // Locale.US keeps the upper-casing independent of the device locale, so lower-case keys
        // still match.
        switch (platform.toUpperCase(Locale.US)) {
            case "FRK":
                return "Frankfurt";
            case "LDN":
                return "London";
            case "MUM":
                return "Mumbai";
            case "NYC":
                return "New York City";
            case "PAR":
                return "Paris";
            case "SAP":
                return "Sao Paulo";
            case "SFO":
                return "San Francisco";
            case "SGP":
                return "Singapore";
            case "SYD":
                return "Sydney";
            default:
                return null;
        }
    }
}
