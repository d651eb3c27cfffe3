/*
 * Both parsers reject null input through requireNotNull and wrap that failure, or any parse
 * failure, in a JsonException whose message includes the raw input.
 */
package com.lanmezo.pratik.extensions

import com.google.gson.Gson
import org.json.JSONObject

@Throws(JsonException::class)
inline fun <reified T> String?.fromJson() = try {
    requireNotNull(this)
    Gson()
        .fromJson(this, T::class.java)
} catch (exception: Exception) {
    throw JsonException("Unable to deserialize: $this", exception)
}

@Throws(JsonException::class)
fun String?.toJsonObject() = try {
    requireNotNull(this)
    JSONObject(this)
} catch (exception: Exception) {
    throw JsonException("Unable to deserialize: $this", exception)
}
