package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The ARCore install steps shown to the console as a popup (sent over the data channel).
 */
public enum ArPopup {
    INSTALL, UPDATE, SUCCESS, CANCEL;

    @NonNull
    public String toJson() {
        return "{\"popup\":\"" + name().toLowerCase(Locale.ROOT) + "\"}";
    }
}
