package com.lanmezo.libraries.rx

/** A value or none, for streams, which cannot carry null. */
class Optional<T : Any> private constructor(val value: T?) {

    val isPresent: Boolean
        get() = value != null

    companion object {
        @JvmStatic
        fun <T : Any> ofNullable(value: T?): Optional<T> = Optional(value)
    }
}
