/*
 * Serializes any object to JSON with Gson, building a new builder on each call. By default null
 * fields are omitted and the output is compact.
 */
package com.lanmezo.pratik.extensions

import com.google.gson.GsonBuilder

@JvmOverloads
fun Any.toJson(serializeNulls: Boolean = false, prettyPrinting: Boolean = false): String = GsonBuilder()
    .apply { if (serializeNulls) serializeNulls() }
    .apply { if (prettyPrinting) setPrettyPrinting() }
    .create()
    .toJson(this)
