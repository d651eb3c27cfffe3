/*
 * Moshi model with a single name field, read from the "name" key.
 */
package com.lanmezo.universal.agent;

import com.squareup.moshi.Json;

public class MicroServiceObject {
    @Json(name = "name")
    public String name;
}
