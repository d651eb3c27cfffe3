/*
 * Sends each log level to Timber with the message and an optional throwable, so one call site
 * covers every level. If Timber throws while logging, the exception is caught and the message is
 * written through android.util.Log at error level instead, so a logging failure never reaches the
 * caller.
 */
package com.lanmezo.pratik.logs

import android.annotation.SuppressLint
import android.util.Log
import kotlin.jvm.JvmOverloads
import timber.log.Timber

/**
 * Suppresses the lint warning about direct Log calls, which only the fallback branches make.
 */
@SuppressLint("LogNotTimber")
object Logger {
    /**
     * Resolves to "Logger" and is used only as the tag of fallback messages.
     */
    val tag: String = Logger::class.java.simpleName

    /**
     * Generates a message-only overload so Java callers can omit the throwable, as Kotlin callers
     * can.
     */
    @JvmOverloads
    fun d(message: String, throwable: Throwable? = null) {
        try {
            Timber.d(throwable, message, null)
        } catch (e: Exception) {
            // Records the failed message and the exception that stopped Timber.
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun e(message: String, throwable: Throwable? = null) {
        try {
            Timber.e(throwable, message, null)
        } catch (e: Exception) {
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun i(message: String, throwable: Throwable? = null) {
        try {
            Timber.i(throwable, message, null)
        } catch (e: Exception) {
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun v(message: String, throwable: Throwable? = null) {
        try {
            Timber.v(throwable, message, null)
        } catch (e: Exception) {
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun w(message: String, throwable: Throwable? = null) {
        try {
            Timber.w(throwable, message, null)
        } catch (e: Exception) {
            Log.e(tag, "Unable to log: $message", e)
        }
    }

    /**
     * This message is used to log an error that eventually could lead to a crash
     */
    @JvmOverloads
    fun wtf(message: String, throwable: Throwable? = null) {
        try {
            Timber.wtf(throwable, message, null)
        } catch (e: Exception) {
            Log.e(tag, "Unable to log: $message", e)
        }
    }
}
