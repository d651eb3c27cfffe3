package com.lanmezo.pratik.extensions

/** A text that is not the JSON expected. */
class JsonException(message: String, cause: Throwable) : Exception(message, cause)
