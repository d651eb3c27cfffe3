/*
 * Turns accelerometer and magnetometer readings into one of four coarse orientations, given as the
 * angles 0, 90, 180 and 270. onStart registers the instance for both sensors and onStop
 * unregisters it. Each event stores the latest vector for its sensor. Once both vectors exist, it
 * builds a rotation matrix, reads pitch and roll, and smooths each over a rolling window. It then
 * picks an orientation that depends on the previous one, and getOrientation returns it.
 */
package com.lanmezo.extras.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

public class DeviceOrientation implements SensorEventListener {
    public static final int LEFT = 0;
    public static final int DOWN = 270;
    public static final int RIGHT = 180;
    public static final int UP = 90;
    private static final int HORIZONTAL_ANGLE_SLIGHT_INCLINATION = 30;
    private static final int VERTICAL_ANGLE_SLIGHT_INCLINATION = 30;
    /**
     * Window length for both moving averages; the constructor sizes the arrays from it and
     * addValue indexes up to it, so the two must agree.
     */
    private static int smoothness = 10;
    private final SensorManager sensorManager;
    private int orientation = UP;
    private float[] gravity;
    private float[] geomagnetic;
    private float[] pitches;
    private float[] rolls;

    public DeviceOrientation(@NonNull final Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.pitches = new float[smoothness];
        this.rolls = new float[smoothness];
    }

    /**
     * Converts radians to rounded degrees and shifts the window left by one, dropping the oldest
     * entry. It sums the remaining entries plus the new one and returns the mean. Because the
     * window starts zero-filled, the average ramps up: with ten zeros, a first reading of about
     * 0.5236 rad becomes 30° and yields 3.
     */
    private static float addValue(float value, float[] values) {
        final float converted = Math.round(Math.toDegrees(value));
        float result = 0;
        for (int i = 1; i < smoothness; i++) {
            values[i - 1] = values[i];
            result += values[i];
        }
        values[smoothness - 1] = converted;
        result += converted;
        return result / smoothness;
    }

    /**
     * Stays on UP/DOWN while roll stays inside ±30°, which gives hysteresis. With pitch -20 and
     * roll 25, a previous UP stays UP. A previous LEFT skips the first test, fails the 30° pitch
     * test and becomes RIGHT.
     */
    private static int calculateOrientation(int previous, float pitch, float roll) {
        if ((previous == UP || previous == DOWN) && roll > -VERTICAL_ANGLE_SLIGHT_INCLINATION && roll < VERTICAL_ANGLE_SLIGHT_INCLINATION) {
            return pitch > 0 ? DOWN : UP;
        }
        if (Math.abs(pitch) >= HORIZONTAL_ANGLE_SLIGHT_INCLINATION) {
            return pitch > 0 ? DOWN : UP;
        }
        return roll > 0 ? RIGHT : LEFT;
    }

    /**
     * True when z² exceeds 4·(x²+y²), so the gravity component across the device is under half the
     * component along its z axis. That holds within about 26.6° of lying flat, where pitch and
     * roll are unstable. The negations cancel in the squares.
     */
    private static boolean ignore(float[] values) {
        final float x2 = -values[0] * -values[0];
        final float y2 = -values[1] * -values[1];
        final float z2 = -values[2] * -values[2];
        final float magnitude = 4f * (x2 + y2);
        return !(magnitude >= z2);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
        // Nothing is computed until each sensor has delivered at least one event.
        if (gravity != null && geomagnetic != null) {
            final float[] R = new float[9];
            final float[] I = new float[9];
            // The orientation is left unchanged when no rotation matrix can be built or the device
            // is too flat.
            final boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
            if (success && !ignore(gravity)) {
                final float[] orientation = new float[3];
                // Fills azimuth, pitch and roll in radians; only pitch (index 1) and roll (index
                // 2) are used.
                SensorManager.getOrientation(R, orientation);
                final float pitch = addValue(orientation[1], pitches);
                final float roll = addValue(orientation[2], rolls);
                this.orientation = calculateOrientation(this.orientation, pitch, roll);
            }
        }
    }

    /**
     * Must be paired with onStop; both sensors deliver to the same listener at UI rate.
     */
    public void onStart() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
