// Stand-in for the USB (UVC) camera library com.lanmezo.uvc, not served: the USB camera watcher.
package com.lanmezo.uvc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners of USB cameras; with no USB camera support here, no device is ever attached. */
public final class DeviceManager {

    private static DeviceManager instance;

    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

    private DeviceManager() {
    }

    @NonNull
    public static synchronized DeviceManager instance(@NonNull Context context) {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** @return the attached camera; always null here. */
    @Nullable
    public Device getDevice() {
        return null;
    }

    public void addDeviceListener(@NonNull DeviceListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceListener(@NonNull DeviceListener listener) {
        listeners.remove(listener);
    }
}
