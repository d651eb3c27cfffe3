package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.squareup.moshi.Json;

/**
 * Whether ARCore can run on this device, as reported in the device state sent to the console.
 */
public enum ArCoreState {
    @Json(name = "unknown") UNKNOWN,
    @Json(name = "unsupported") UNSUPPORTED,
    @Json(name = "not-installed") SUPPORTED_NOT_INSTALLED,
    @Json(name = "apk-too-old") SUPPORTED_APK_TOO_OLD,
    @Json(name = "installed") SUPPORTED_INSTALLED;

    @NonNull
    public static ArCoreState get() {
        return Universal.ar().getArCoreState();
    }
}
