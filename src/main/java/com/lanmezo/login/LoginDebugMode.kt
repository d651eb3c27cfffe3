/*
 * Holds an optional login URL override; setting an empty string selects PROD's base URL.
 */
package com.lanmezo.login

object LoginDebugMode {
    @get:JvmName("getDebugUrl1")
    var debugUrl: String? = null
        private set

    fun setDebugUrl1(url: String) {
        debugUrl = if (url.isEmpty()) EnvironmentLogin.PROD.baseUrl else url
    }
}
