/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

import android.content.Context;

import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    private Config config;

    public Session(Context context, Set<Feature> features) throws com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException,
            com.google.ar.core.exceptions.UnavailableApkTooOldException, com.google.ar.core.exceptions.UnavailableSdkTooOldException,
            com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException {
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }

    /** Each update gives a frame whose camera tracks. */
    public Frame update() {
        return new Frame();
    }
}
