/*
 * Collects operating system, hardware and app details of the running device into nested objects
 * that Moshi turns into JSON under the keys named in the Json annotations. Os and Hardware read
 * Build constants when the object is created. App needs a Context to look up its name, version and
 * package, so a full tree is built only through the outer constructor that takes that Context.
 * toJson then serializes that tree as it stands.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

@SuppressWarnings("unused") public final class Properties {

    public static class Os {

        public static class Version {

            @Json(name = "name") private final String name = Build.VERSION.RELEASE;
            @Json(name = "code") private final int code = SdkUtilsKt.sdkVersion();

            private Version() {}
        }

        /**
         * The OS name is fixed; only the nested version differs between devices.
         */
        @Json(name = "name") private final String name = "android";
        @Json(name = "version") private final Version version = new Version();

        private Os() {}
    }

    public static class Hardware {

        @Json(name = "manufacturer") private final String manufacturer = Build.MANUFACTURER;
        @Json(name = "brand") private final String brand = Build.BRAND;
        @Json(name = "model") private final String model = Build.MODEL;

        private Hardware() {}
    }

    public static class App {

        public static class Version {

            @Json(name = "name") private final String name;
            @Json(name = "code") private final int code;

            private Version(@NonNull Context context) {
                name = ContextExtensionsKt.appVersionName(context);
                code = net.midanex.sdk.util.Utils.appVersionCode(context);
            }

        }

        @Json(name = "name") private final String name;
        @Json(name = "version") private final Version version;
        /**
         * Serialized as "packagename" in lower case, which differs from the Java field name.
         */
        @Json(name = "packagename") private final String packageName;

        private App(@NonNull Context context) {
            name = net.midanex.sdk.util.Utils.appName(context);
            version = new Version(context);
            packageName = context.getPackageName();
        }

    }

    @Json(name = "os") private final Os os = new Os();
    @Json(name = "hardware") private final Hardware hardware = new Hardware();
    @Json(name = "app") private final App app;

    public Properties(@NonNull Context context) {
        app = new App(context);
    }

    /**
     * @return the current properties formatted as json string
     */
    public String toJson() {
        // Passing Properties.class picks the adapter for the outer type, so the JSON has top-level
        // os, hardware and app objects.
        return Moshi.toJson(Properties.class, this);
    }
}
