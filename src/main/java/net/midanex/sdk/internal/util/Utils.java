/*
 * Gathers device and connection facts for the engine: local IPv4 address, network type, carrier
 * name, phone or tablet, maker and model, and a per-installation id kept in shared preferences. It
 * also warns when the engine's native library file is absent and builds the error used when
 * loading it fails. It filters user id lists through Input.UID. The helpers are static; apart from
 * the stored install id and the logger, they keep no state.
 */
package net.midanex.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

/**
 * Device, network and input helpers of the engine.
 */
public final class Utils {

    /**
     * Used by the native-library helpers; getLocalIp and consolidateUidInput log through the
     * logger their caller passes in.
     */
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);
    /**
     * File name and key of the install id entry. Changing either makes installId draw a new id on
     * every existing installation.
     */
    private static final String PREFERENCES = "net.midanex.sdk";
    private static final String KEY_INSTALL_ID = "install.id";

    private Utils() {
    }

    public enum NetworkType {
        NONE("none"), WIFI("wifi"), MOBILE("mobile"), ETHERNET("ethernet"), OTHER("other");

        @NonNull
        public final String value;

        NetworkType(@NonNull String value) {
            this.value = value;
        }
    }

    /**
     * @return the first IPv4 address of an interface other than loopback, or null.
     */
    @Nullable
    public static String getLocalIp(@NonNull OldLogger logger) {
        // Interfaces and addresses are walked in the order the platform gives them, and the first
        // non-loopback IPv4 address wins, so IPv6 addresses are passed over. A
        // NullPointerException, for example from a null interface enumeration, is caught together
        // with SocketException; it is logged and null is returned.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            logger.e("getLocalIp() %s", e.getMessage());
        }
        return null;
    }

    @NonNull
    public static NetworkType networkType(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A missing connectivity service, no active network, or a network not yet connected all
        // give NONE.
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            // Any connected type other than wifi, mobile or ethernet, such as a VPN, is reported
            // as OTHER.
            default:
                return NetworkType.OTHER;
        }
    }

    @NonNull
    public static String networkCarrier(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager != null ? manager.getNetworkOperatorName() : null;
        // Returns an empty string, never null, when there is no telephony service or no operator
        // name.
        return name != null ? name : "";
    }

    /**
     * @return 1 for a tablet (smallest width of 600dp or more), 0 for a phone.
     */
    public static int findDeviceType(@NonNull Context context) {
        // Smallest width does not change with rotation, so the answer is the same in portrait and
        // landscape. A value of 600dp gives 1 and 599dp gives 0.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    @NonNull
    public static String hardware(@NonNull Context context) {
        // The context is not read; the text is built from Build alone.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return an id drawn once per installation and kept in the engine's preferences.
     */
    @NonNull
    public static String installId(@NonNull Context context) {
        // MODE_PRIVATE keeps the entry to this app. The first call stores a random UUID with
        // apply(), which updates the in-memory preferences at once and writes to disk later, so
        // later calls in the same process see the same id. Clearing app data or reinstalling loses
        // it, and a new id is drawn.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * Logs when the app's native library folder lacks the engine library for this device's ABI.
     */
    public static void detectMissingNativeLibsFromAbi(@NonNull Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        // Checks only when the folder exists as a directory. A null or absent folder, or one that
        // holds libRtcc.so, logs nothing. It warns and does not throw, listing
        // Build.SUPPORTED_ABIS in preference order.
        if (dir != null && new File(dir).isDirectory() && !new File(dir, "libRtcc.so").exists()) {
            log.w("[libRtcc.so] missing from %s for ABIs %s", dir, Arrays.toString(Build.SUPPORTED_ABIS));
        }
    }

    @NonNull
    public static RuntimeException throwAbiIncompatibilityError(@NonNull Context context, @NonNull UnsatisfiedLinkError error) {
        // Logs, then returns without throwing an IllegalStateException that keeps the link error
        // as its cause; the caller must throw it. The context is not read.
        String message = "Rtcc native library [libRtcc.so] could not be loaded for ABIs " + Arrays.toString(Build.SUPPORTED_ABIS);
        log.e(message);
        return new IllegalStateException(message, error);
    }

    /**
     * @return the valid uids of the input, without duplicates, or null for a null input.
     */
    @Nullable
    public static String[] consolidateUidInput(@Nullable String[] uids, @NonNull OldLogger logger) {
        // A null input gives null, while an input with no valid uid gives an empty array, so the
        // two cases stay distinct.
        if (uids == null) return null;
        // LinkedHashSet drops repeats and keeps first-seen order. For example, {"a", "b!", "a",
        // "c"} gives {"a", "c"}, and "b!" is logged because "!" is not in the UID form. Null
        // elements fail too, because UID does not accept null.
        Set<String> valid = new LinkedHashSet<>();
        for (String uid : uids) {
            if (Input.UID.isValid(uid)) {
                valid.add(uid);
            } else {
                logger.w("[uid] must be [%s] but is [%s], ignored", Input.UID, uid);
            }
        }
        return valid.toArray(new String[0]);
    }
}
