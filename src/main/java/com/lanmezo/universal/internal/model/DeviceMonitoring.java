/*
 * Collects a snapshot of the device's battery, mobile data and Wi-Fi state plus the caller's user
 * identity, and sends it as JSON over the data channel while a call is live. Each nested Battery,
 * Sim and Wifi class has a fetch that reads current system state, returning null when there is
 * nothing to report, and an update that writes a new value into the shared DeviceMonitoring only
 * when it differs and says whether it changed. create builds the object and takes a first
 * snapshot. start registers broadcast receivers and a phone-state listener whose callbacks run
 * fetch, then update, then trigger on change; stop removes them. trigger sends only during an
 * active, connected call.
 */
package com.lanmezo.universal.internal.model;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.api.Transient;
import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

public class DeviceMonitoring {

    /**
     * Identity block of the report; which fields are filled depends on the kind of SDK user given
     * to the constructor, and the rest stay null.
     */
    public static class User {

        @Json(name = "pin")
        public String pin;

        @Json(name = "suffix")
        public String suffix;

        @Json(name = "uid")
        public String uid;

        private User() {}

        @Override
        public String toString() {
            return "User{" +
                    "uid='" + uid + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", pin='" + pin + '\'' +
                    '}';
        }

    }

    /**
     * Network kind of the mobile connection; the underscore prefix is needed because Java names
     * can't start with a digit, while the JSON names stay "2G", "3G" and so on.
     */
    public enum Type {

        @Json(name = "2G")
        _2G,

        @Json(name = "3G")
        _3G,

        @Json(name = "4G")
        _4G,

        @Json(name = "5G")
        _5G,

        @Json(name = "WIFI")
        WIFI,

        @Json(name = "UNKNOWN")
        UNKNOWN,

    }

    public static class Wifi {

        /**
         * Wi-Fi state, network state, RSSI and general connectivity broadcasts all make
         * wifiReceiver re-read the Wi-Fi state.
         */
        private static final IntentFilter INTENT_FILTER = new IntentFilter() {{
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            addAction(WifiManager.RSSI_CHANGED_ACTION);
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }};

        /**
         * Either marker means the platform gave no usable SSID; the constructor stores such an
         * SSID as an empty string.
         */
        private static boolean isUnknownSsid(String ssid) {
            return "<unknown ssid>".equals(ssid) || "0x".equals(ssid);
        }

        /**
         * Returns null for instant apps, when Wi-Fi is off or not fully enabled, when a given
         * NetworkInfo is neither connected nor connecting, or when no connection info exists.
         * Passing null for networkInfo skips the connectivity check.
         */
        @Nullable
        public static Wifi fetch(Context context, @Nullable NetworkInfo networkInfo) {
            if (InstantAppWrapper.isInstantApp(context)) {
                return null;
            }
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            final boolean enabled = wifiManager.isWifiEnabled();
            final int state = wifiManager.getWifiState();

            if (!enabled) return null;
            if (state != WifiManager.WIFI_STATE_ENABLED) return null;

            if (networkInfo != null && !networkInfo.isConnectedOrConnecting()) {
                return null;
            }

            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return null;

            final String ssid = wifiInfo.getSSID();
            final int speed = wifiInfo.getLinkSpeed();
            // Five buckets map the RSSI to a level from 0 to 4, the range declared on strength.
            final int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);

            // An unknown SSID alone still yields a Wifi with an empty ssid; only when the link
            // speed is also -1 is there taken to be no connection.
            if ((isUnknownSsid(ssid)) && speed == -1) return null;

            return new Wifi(ssid, speed, strength);
        }

        public static Wifi fetch(Context context) {
            return fetch(context, null);
        }

        /**
         * Returns false when old and new are both null or equal, so no report is sent; otherwise
         * stores the new value, null included, which clears Wi-Fi from the next report, and
         * returns true.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Wifi wifi) {
            if (deviceMonitoring.wifi == null && wifi == null) return false;
            if (deviceMonitoring.wifi != null && deviceMonitoring.wifi.equals(wifi)) return false;

            deviceMonitoring.wifi = wifi;
            return true;
        }

        @Nullable
        @Json(name = "ssid")
        public final String ssid;

        /**
         * Text such as "54 Mbps"; null when the link speed is 0 or negative.
         */
        @Nullable
        @Json(name = "speed")
        public final String speed; // Mb/s

        @IntRange(from = 0, to = 4)
        @Json(name = "strength")
        public final int strength;

        private Wifi(String ssid, int speed, @IntRange(from = 0, to = 4) int strength) {
            // Removes one pair of surrounding double quotes, so "\"Office\"" becomes "Office";
            // unknown markers become "".
            this.ssid = ssid == null ? null : isUnknownSsid(ssid) ? "" : ssid.replaceAll("^\"(.*)\"$", "$1");
            this.speed = speed > 0 ? speed + " Mbps" : null;
            this.strength = strength;
        }

        /**
         * All three fields take part, and update relies on this to drop unchanged readings, so a
         * new field must be added here and to hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Wifi wifi = (Wifi) o;

            if (strength != wifi.strength) return false;
            if (ssid != null ? !ssid.equals(wifi.ssid) : wifi.ssid != null) return false;
            return speed != null ? speed.equals(wifi.speed) : wifi.speed == null;
        }

        @Override
        public int hashCode() {
            int result = ssid != null ? ssid.hashCode() : 0;
            result = 31 * result + (speed != null ? speed.hashCode() : 0);
            result = 31 * result + strength;
            return result;
        }

        @Override
        public String toString() {
            return "Wifi{" +
                    "ssid='" + ssid + '\'' +
                    ", speed='" + speed + '\'' +
                    ", strength=" + strength +
                    '}';
        }

        public static IntentFilter getIntentFilter() {
            return INTENT_FILTER;
        }
    }

    public static class Sim {

        /**
         * Strength reported when no SignalStrength is available or reading it throws.
         */
        private static final int DEFAULT_SIGNAL_STRENGTH_VALUE = 4;

        /**
         * Instant apps and, from API 30, apps without READ_PHONE_STATE get UNKNOWN without
         * querying the network type.
         */
        private static Type findMobileType(TelephonyManager manager) {
            final Context context = Rtcc.instance().context();

            if (InstantAppWrapper.isInstantApp(context)) {
                return Type.UNKNOWN;
            }

            // On API 30 and later, reading the network type requires READ_PHONE_STATE. Without it,
            // the type is reported as UNKNOWN.
            if (SdkUtilsKt.isAtLeastSdk30() && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                return Type.UNKNOWN;
            }

            final int networkType = manager.getNetworkType();

            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return Type.UNKNOWN;

                // 2g
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return Type._2G;

                // 3g
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return Type._3G;

                // 4g
                case 18: // TelephonyManager.NETWORK_TYPE_IWLAN
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 19: // TelephonyManager.NETWORK_TYPE_LTE_CA
                    return Type._4G;

                // 5g
                case 20: // TelephonyManager.NETWORK_TYPE_NR
                return Type._5G;
            // 3g
            default:
                return Type._3G;
            }
        }

        /**
         * getLevel gives a 0 to 4 level; a null argument or any exception from the call gives the
         * default of 4.
         */
        @TargetApi(Build.VERSION_CODES.M)
        public static int findSignalStrength(SignalStrength signalStrength) {
            try {
                return signalStrength != null
                        ? signalStrength.getLevel()
                        : DEFAULT_SIGNAL_STRENGTH_VALUE;
            } catch (Exception ignore) {
                return DEFAULT_SIGNAL_STRENGTH_VALUE;
            }
        }

        /**
         * Event mask for TelephonyManager.listen; its three kinds match the three callbacks
         * overridden in simListener.
         */
        public  static final int LISTEN = PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                | PhoneStateListener.LISTEN_SERVICE_STATE;

        /**
         * Returns a Sim only while mobile data is DATA_CONNECTED; disconnected, connecting and
         * suspended states, and any other value, give null. The carrier is the network operator
         * name.
         */
        @Nullable
        public static Sim fetch(Context context, SignalStrength signalStrength) {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager == null) return null;

            final Type type = findMobileType(telephonyManager);
            if (type == null) return null;

            int dataState;

            // A SecurityException, such as a missing phone-state permission, is logged and treated
            // as no mobile data.
            try { dataState = telephonyManager.getDataState(); } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            }

            switch (dataState) {
                case TelephonyManager.DATA_CONNECTED:
                    final String carrier = telephonyManager.getNetworkOperatorName();
                    final int strength = findSignalStrength(signalStrength);
                    return new Sim(type, carrier, strength);
                case TelephonyManager.DATA_DISCONNECTED:
                case TelephonyManager.DATA_CONNECTING:
                case TelephonyManager.DATA_SUSPENDED:
                default:
                    return null;
            }
        }

        /**
         * No SignalStrength is passed here, so the strength comes out as the default 4.
         */
        public static Sim fetch(Context context) {
            return fetch(context, null);
        }

        /**
         * Same rule as Wifi.update: true only when the stored value actually changed, null
         * included.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Sim sim) {
            if (deviceMonitoring.sim == null && sim == null) return false;
            if (deviceMonitoring.sim != null && deviceMonitoring.sim.equals(sim)) return false;

            deviceMonitoring.sim = sim;
            return true;
        }

        @Nullable
        @Json(name = "carrier")
        public final String carrier;

        @NonNull
        @Json(name = "type")
        public final Type type;

        @IntRange(from = 0, to = 4)
        @Json(name = "strength")
        public final int strength;

        private Sim(@NonNull Type type, @Nullable String carrier, int strength) {
            this.carrier = carrier;
            this.type = type;
            this.strength = strength;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Sim sim = (Sim) o;

            if (strength != sim.strength) return false;
            if (carrier != null ? !carrier.equals(sim.carrier) : sim.carrier != null)
                return false;
            return type == sim.type;
        }

        @Override
        public int hashCode() {
            int result = carrier != null ? carrier.hashCode() : 0;
            result = 31 * result + type.hashCode();
            result = 31 * result + strength;
            return result;
        }

        @Override
        public String toString() {
            return "Sim{" +
                    "carrier='" + carrier + '\'' +
                    ", type=" + type +
                    ", strength=" + strength +
                    '}';
        }

    }

    public static class Battery {

        public enum Plugged {
            @Json(name = "AC")
            AC,

            @Json(name = "USB")
            USB,

            @Json(name = "WIRELESS")
            WIRELESS,
            ;
        }

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so fetch can read the last one without a
         * receiver and a newly registered receiver gets it at once.
         */
        private static final IntentFilter INTENT_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        @Nullable
        public static Battery extract(Intent intent) {
            if (intent == null) return null;

            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer percentage of the scale: level 37 with scale 50 gives 3700 / 50 = 74. A
            // missing level counts as 0 and a missing scale as 100.
            final int perLevel = (level * 100 / scale);

            final int BATTERY_STATUS = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery counts as charging as well.
            final boolean charging = (
                    BATTERY_STATUS == BatteryManager.BATTERY_STATUS_CHARGING ||
                            BATTERY_STATUS == BatteryManager.BATTERY_STATUS_FULL
            );

            final int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // Not plugged in, or a plug type not listed here, gives a null plugged.
            final Plugged plugged =
                    chargePlug == BatteryManager.BATTERY_PLUGGED_USB ? Plugged.USB :
                    chargePlug == BatteryManager.BATTERY_PLUGGED_AC ? Plugged.AC :
                    chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS ? Plugged.WIRELESS : null;

            return new Battery(perLevel, charging, plugged);
        }

        @Nullable
        public static Battery fetch(Context context) {
            // A null receiver only returns the current sticky battery intent, which may be null,
            // and extract then returns null.
            return extract(context.registerReceiver(null, INTENT_FILTER));
        }

        /**
         * Same change-only rule as the other update methods.
         */
        public static boolean update(@NonNull DeviceMonitoring deviceMonitoring, Battery battery) {
            if (deviceMonitoring.battery == null && battery == null) return false;
            if (deviceMonitoring.battery != null && deviceMonitoring.battery.equals(battery)) return false;

            deviceMonitoring.battery = battery;
            return true;
        }

        @IntRange(from = 0, to = 100)
        @Json(name = "level")
        public final int level;

        @Json(name = "charging")
        public final boolean charging;

        @Nullable
        @Json(name = "plugged")
        public final Plugged plugged;

        private Battery(@IntRange(from = 0, to = 100) int level, boolean charging, @Nullable Plugged plugged) {
            this.level = level;
            this.charging = charging;
            this.plugged = plugged;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Battery battery = (Battery) o;

            if (level != battery.level) return false;
            if (charging != battery.charging) return false;
            return plugged == battery.plugged;
        }

        @Override
        public int hashCode() {
            int result = level;
            result = 31 * result + (charging ? 1 : 0);
            result = 31 * result + (plugged != null ? plugged.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Battery{" +
                    "level=" + level +
                    ", charging=" + charging +
                    ", plugged=" + plugged +
                    '}';
        }

        public static IntentFilter getIntentFilter() {
            return INTENT_FILTER;
        }
    }

    /**
     * Application context from the constructor, used to fetch state and to register and unregister
     * the receivers.
     */
    @Transient
    @NonNull
    private final Context context;

    /**
     * Each battery broadcast is parsed directly from its intent instead of re-fetching, and a
     * report is sent only if the reading changed.
     */
    @Transient
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Battery.update(DeviceMonitoring.this, Battery.extract(intent))) {
                trigger();
            }
        }
    };

    @Transient
    private final BroadcastReceiver wifiReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the broadcast carries a NetworkInfo under this key and it isn't Wi-Fi, as for a
            // mobile CONNECTIVITY_ACTION, it is ignored; broadcasts without one, like RSSI
            // changes, re-fetch without the connectivity check.
            final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            final boolean wifi = parcelableExtra instanceof NetworkInfo;

            if (wifi) {
                if (((NetworkInfo)parcelableExtra).getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
            }

            if (Wifi.update(DeviceMonitoring.this, Wifi.fetch(context, wifi ? (NetworkInfo)parcelableExtra : null))) {
                trigger();
            }
        }
    };

    @Transient
    private final PhoneStateListener simListener = new PhoneStateListener() {

        // Last signal reading, kept so the data and service callbacks can also report strength;
        // until the first signal callback it is null and strength defaults to 4.
        public SignalStrength signalStrength;

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            if (Sim.update(DeviceMonitoring.this, Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (Sim.update(DeviceMonitoring.this, Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength value) {
            super.onSignalStrengthsChanged(value);
            signalStrength = value;

            if (Sim.update(DeviceMonitoring.this, Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }
    };

    /**
     * Internal users give a uid from extras, External users a suffix and uid, SixDigits users a
     * suffix and pin, any other non-null user a uid from extras, and null gives no user block. The
     * first snapshot is then taken.
     */
    @SuppressWarnings("ConstantConditions")
    private DeviceMonitoring(Context context, net.midanex.sdk.User user) {
        // Keeping the application context ties the receivers registered later to the application
        // rather than to the caller's context.
        this.context = context.getApplicationContext();

        if (user instanceof net.midanex.sdk.User.Internal) {
            final User userIn = new User();
            userIn.uid = user.extras().getString("uid");
            this.user = userIn;
        } else if (user instanceof net.midanex.sdk.User.External) {
            final User userIn = new User();
            userIn.suffix = ((net.midanex.sdk.User.External)user).suffix();
            userIn.uid = ((net.midanex.sdk.User.External)user).uid();
            this.user = userIn;
        } else if (user instanceof net.midanex.sdk.User.SixDigits) {
            final User userIn = new User();
            userIn.suffix = ((net.midanex.sdk.User.SixDigits)user).suffix();
            userIn.pin = ((net.midanex.sdk.User.SixDigits)user).pin();
            this.user = userIn;
        } else if (user != null) {
            final User userIn = new User();
            userIn.uid = user.extras().getString("uid");
            this.user = userIn;
        } else {
            this.user = null;
        }

        refresh();
    }

    public static DeviceMonitoring create(Context context, net.midanex.sdk.User user) {
        return new DeviceMonitoring(context, user);
    }

    /**
     * The static start, stop and trigger helpers accept null and then do nothing.
     */
    public static void start(DeviceMonitoring device) {
        if (device == null) return;
        device.startMonitoring();
    }

    public static void stop(DeviceMonitoring device) {
        if (device == null) return;
        device.stopMonitoring();
    }

    public static void trigger(DeviceMonitoring device) {
        if (device == null) return;
        device.trigger();
    }

    /**
     * Overwrites all three readings directly, bypassing the update methods, so it never sends a
     * report by itself.
     */
    private void refresh() {
        battery = Battery.fetch(context);
        sim = Sim.fetch(context);
        wifi = Wifi.fetch(context);
    }

    /**
     * The flag stops a second registration of the same receivers and listener. Afterwards the
     * state is re-read and the full snapshot is sent straight away.
     */
    private void startMonitoring() {
        if (isMonitoring) return;

        context.registerReceiver(batteryReceiver, Battery.getIntentFilter());
        context.registerReceiver(wifiReceiver, Wifi.getIntentFilter());

        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(
                simListener,
                Sim.LISTEN
        );

        isMonitoring = true;

        refresh();
        trigger();
    }

    /**
     * The flag matters because unregisterReceiver throws IllegalArgumentException for a receiver
     * that isn't registered. LISTEN_NONE detaches the phone listener.
     */
    private void stopMonitoring() {
        if (!isMonitoring) return;

        context.unregisterReceiver(batteryReceiver);
        context.unregisterReceiver(wifiReceiver);

        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(
                simListener,
                PhoneStateListener.LISTEN_NONE
        );

        isMonitoring = false;
    }

    /**
     * Serializes the whole object with Moshi under its JSON names and sends it as DEVICE_STATUS
     * only when a call exists, is ACTIVE, and Rtcc is CONNECTED. Changes outside a call are not
     * queued; the stored state goes out with the next change or the next start.
     */
    private void trigger() {
        final Rtcc rtcc = Rtcc.instance();
        final Call call = rtcc.call().get();
        if (call != null &&
            call.status() == Call.Status.ACTIVE &&
            rtcc.status() == Rtcc.Status.CONNECTED) {
            DataChannelAction.DEVICE_STATUS.send(Moshi.toJson(DeviceMonitoring.class, this));
        }
    }

    /**
     * Set once in the constructor and never changed.
     */
    @Json(name = "user")
    @Nullable
    private final User user;

    @Json(name = "battery")
    @Nullable
    private Battery battery;

    @Json(name = "sim")
    @Nullable
    private Sim sim;

    @Json(name = "wifi")
    @Nullable
    private Wifi wifi;

    @Transient
    private boolean isMonitoring;

    @Override
    public String toString() {
        return "DeviceMonitoring{" +
                "wifi=" + wifi +
                ", user=" + user +
                ", battery=" + battery +
                ", sim=" + sim +
                ", isMonitoring=" + isMonitoring +
                '}';
    }
}
