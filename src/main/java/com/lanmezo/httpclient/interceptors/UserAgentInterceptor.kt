/*
 * Adds a fixed User-Agent header to each request passing through OkHttp. The header is built once
 * when the interceptor is created and cleaned on every call.
 */
package com.lanmezo.httpclient.interceptors

import com.lanmezo.pratik.utils.sdkVersion
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    appVersion: Long,
    packageName: String,
    versionName: String,
    versionMucl: Int
) : Interceptor {

    /**
     * Built once at construction, with this as the SDK version. For example, package a.b,
     * appVersion 7, versionName 2.0, versionMucl 3 gives a.b/7 Universal/2.0 Rtcc/2.0 Mucl/3
     * Android/sdk.
     */
    private val userAgent = with(sdkVersion()) {
        "$packageName/$appVersion Universal/${versionName} Rtcc/${versionName} Mucl/${versionMucl} Android/$this"
    }

    private fun String.toHumanReadableAscii(): String {
        //replace all characters outside printable ASCII with a question mark.
        return replace(Regex("[^\\u0020-\\u007E]"), "?")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", userAgent.toHumanReadableAscii())
                .build()
        )
    }
}
