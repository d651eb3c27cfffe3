package com.lanmezo.universal.quality;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.ContextExtensionsKt;

/**
 * Quality of service figures of the device, read by the QoS audit.
 */
public final class QualityOfService {
    private QualityOfService() {
    }

    public enum NetworkType {
        UNKNOWN, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G;

        /**
         * The active network's type, as pratik's networkType() detects it.
         */
        @NonNull
        public static NetworkType find(@NonNull Context context) {
            return valueOf(ContextExtensionsKt.networkType(context).name());
        }
    }
}
