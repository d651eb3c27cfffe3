/*
 * Collects a snapshot of debug facts into a tree of public final fields: app, messaging, two
 * bundled SDKs and the device. `get` builds a fresh Info on each call, and each nested constructor
 * reads its values at that moment. Nothing is cached, so a later change such as a new token or a
 * rotated screen needs another `get`. Build-time values come from `BuildConfigFinder` lookups by
 * field name, turned into text with `String.valueOf`.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lanmezo.extras.debug.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.BuildConfigFinder;

final class Info {
    @NonNull public final App app;
    @NonNull public final Fcm fcm;
    @NonNull public final UniversalSdk universal;
    @NonNull public final RtccSdk rtcc;
    @NonNull public final Device device;
    @NonNull public final Agent agent;

    /**
     * The parts are read independently, so their order does not matter. App and Device read from
     * the context, while Fcm receives it but reads only from Universal.
     */
    private Info(Context context) {
        this.app = new App(context);
        this.fcm = new Fcm(context);
        this.universal = new UniversalSdk();
        this.rtcc = new RtccSdk();
        this.device = new Device(context);
        this.agent = new Agent();
    }

    public static Info get(Context context) {
        return new Info(context);
    }

    /**
     * Agent has no fields, so it shows up in the snapshot as an empty object.
     */
    public static final class Agent {
    }

    public static final class Device {
        public final String make = Build.MANUFACTURER;
        public final String model = Build.MODEL;
        public final String product = Build.PRODUCT;
        public final int resolutionWidth;
        public final int resolutionHeight;
        public final int density;
        public final String release;
        public final int api;

        private Device(@NonNull Context context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            this.resolutionWidth = metrics.widthPixels;
            this.resolutionHeight = metrics.heightPixels;
            this.density = metrics.densityDpi;
            this.release = Build.VERSION.RELEASE;
            // `release` is the user-visible version string, while `api` is the numeric SDK level.
            this.api = SdkUtilsKt.sdkVersion();
        }
    }

    public static final class Fcm {
        public final String senderId;
        public final String token;
        public final boolean sync;

        private Fcm(@NonNull Context context) {
            this.senderId = Universal.fcm().senderId();
            this.token = Universal.fcm().token();
            // In this snapshot `sync` is always false.
            this.sync = false;
        }
    }

    public static final class App {
        public final String packageName;
        public final String buildType;
        public final String flavor;
        public final String versionName;
        public final String versionCode;
        public final String date;
        public final String git;
        public final String installer;
        public final String standbyBucket;

        private App(@NonNull Context context) {
            // One finder serves all six build-field lookups below.
            BuildConfigFinder finder = new BuildConfigFinder(context, DebugProvider.class);

            this.packageName = context.getPackageName();
            // If `find` yields null for a missing field, `String.valueOf` stores the text "null",
            // so these six fields are never null. `installer` and `standbyBucket`, by contrast,
            // can be null.
            this.buildType = String.valueOf(finder.find("BUILD_TYPE"));
            this.flavor = String.valueOf(finder.find("FLAVOR"));
            this.versionName = String.valueOf(finder.find("VERSION_NAME"));
            this.versionCode = String.valueOf(finder.find("VERSION_CODE"));
            this.date = String.valueOf(finder.find("BUILD_DATE"));
            this.git = String.valueOf(finder.find("GIT_SHA"));
            // `getInstallerPackageName` returns null when the system has no installer recorded for
            // the package.
            this.installer = context.getPackageManager().getInstallerPackageName(this.packageName);

            // App standby buckets exist only from API 28, so older devices get null instead of a
            // value.
            if (SdkUtilsKt.isAtLeastSdk28()) {
                this.standbyBucket = ContextExtensionsKt.getAppStandbyBucket(context);
            } else {
                this.standbyBucket = null;
            }
        }
    }

    public static final class RtccSdk {
        public final String version;
        public final String mucl;
        public final String date;
        public final String git;

        private RtccSdk() {
            // The finder is keyed by the package of that SDK's own BuildConfig class, so it reads
            // the library's build fields rather than the app's.
            BuildConfigFinder finder = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());

            this.version = String.valueOf(finder.find("VERSION_NAME"));
            this.mucl = String.valueOf(finder.find("VERSION_MUCL"));
            this.date = String.valueOf(finder.find("BUILD_DATE"));
            this.git = String.valueOf(finder.find("GIT_SHA"));
        }
    }

    public static final class UniversalSdk {
        public final String versionName;
        public final String versionCode;
        public final String date;
        public final String git;

        private UniversalSdk() {
            // Same approach as RtccSdk, pointed at the Universal library's BuildConfig package.
            BuildConfigFinder finder = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());

            this.versionName = String.valueOf(finder.find("VERSION_NAME"));
            this.versionCode = String.valueOf(finder.find("VERSION_CODE"));
            this.date = String.valueOf(finder.find("BUILD_DATE"));
            this.git = String.valueOf(finder.find("GIT_SHA"));
        }
    }
}
