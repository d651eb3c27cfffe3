package com.lanmezo.pratik.utils

import android.net.Uri
import android.util.Log

import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import com.lanmezo.pratik.logs.Logger

import timber.log.Timber

class Utils {
    companion object {

        /**
         * Return a full hap url from an environment name and a hap path.
         * If both the environment and the hapPath are null or blank, this method return null.
         * @param [env] environment name
         * @param [hapPath] hap path
         */
        fun extractHap(env: String?, hapPath: String?): String? {
            val noEnvironment = env.isNullOrBlank()
            val noHapPath = hapPath.isNullOrBlank()
            if (noEnvironment && noHapPath) return null
            // Leading slashes collapse to one, so env "/prod" and path "x" give "/prod/x", not
            // "//prod/x".
            return (if (noEnvironment) {
                "/$hapPath"
            } else if (noHapPath) {
                "/$env"
            } else {
                "/$env/$hapPath"
            }).replace(Regex("^/+"), "/")
        }

        /**
         * Tap counter: returns the next count, or on the fifth or later tap tries the debug
         * experience and resets the count to 1.
         */
        fun startDebugFromApp(actualClick: Int): Int {
            if (actualClick >= 5) {
                try {
                    LanmeZo.start(Uri.parse("debug://lanmezo"))
                } catch (e: LanmeZoUnknownUrlException) {
                    // A failure while logging falls back to the platform log so it does not escape
                    // the tap handler.
                    try {
                        Timber.i(e, "can't start Debug experience", null)
                    } catch (e1: Exception) {
                        Log.w(Logger.tag, "Unable to log: can't start Debug experience", e1)
                    }
                }
                return 1
            }
            return actualClick + 1
        }
    }
}
