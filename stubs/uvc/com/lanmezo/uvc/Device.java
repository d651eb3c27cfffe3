// Stand-in for the USB (UVC) camera library com.lanmezo.uvc, not served: an attached USB camera.
package com.lanmezo.uvc;

/** An attached USB camera. This stand-in never reports one (see DeviceManager). */
public interface Device {

    boolean hasPermission();

    void requestPermission();
}
