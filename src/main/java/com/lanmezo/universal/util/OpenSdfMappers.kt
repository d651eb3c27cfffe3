/*
 * Deserializes this string with Gson as OpenSdf JSON and returns its url parsed as a Uri. Any
 * deserialization exception is rethrown as a JsonException that carries the original text.
 */
package com.lanmezo.universal.util

import android.net.Uri
import com.google.gson.Gson
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.universal.internal.model.OpenSdf

@Throws(JsonException::class, IllegalArgumentException::class)
fun String.toSDFUri(): Uri {
    val sdf: OpenSdf
    try {
        sdf = Gson().fromJson(this, OpenSdf::class.java)
    } catch (e: Exception) {
        throw JsonException("Unable to deserialize: $this", e)
    }
    return Uri.parse(sdf.url)
}
