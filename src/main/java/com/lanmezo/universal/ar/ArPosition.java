package com.lanmezo.universal.ar;

import com.squareup.moshi.Json;

/**
 * A measured point in AR world space, in meters.
 */
public class ArPosition {
    @Json(name = "x")
    public final float x;
    @Json(name = "y")
    public final float y;
    @Json(name = "z")
    public final float z;

    public ArPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
