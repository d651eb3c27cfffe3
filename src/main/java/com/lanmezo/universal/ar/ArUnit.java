package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * How a measured distance (in meters) is shown.
 */
public enum ArUnit {
    METRIC;

    @NonNull
    public String format(@NonNull Locale locale, double meters) {
        return meters < 1 ? String.format(locale, "%.0f cm", meters * 100)
                : String.format(locale, "%.2f m", meters);
    }
}
