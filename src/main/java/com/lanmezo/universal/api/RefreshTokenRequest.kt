package com.lanmezo.universal.api

import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.universal.Universal
import com.lanmezo.universal.agent.RefreshTokenCallback
import com.lanmezo.universal.agent.registration.NewRegistration
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import okhttp3.Request
import okhttp3.Response

/**
 * Refreshes the agent's registration after a failed response. It hands back, through request,
 * either a copy of that response's request carrying the new token or null. A refresh-token
 * registration is built from the current push token and the stored refresh token, and then the
 * coroutine waits for the agent's callback.
 */
internal suspend fun refreshTokenRequest(
    request: Ref.ObjectRef<Request>,
    response: Response
) {
    // The refresh token passed here is null when agent().get() returns null.
    val registration = NewRegistration.Builder(Universal.context())
        .authMethod(NewRegistration.AuthMethod.RefreshToken)
        .pushNotificationToken(Universal.fcm().token())
        .refreshToken(Universal.agent().get()?.refreshToken())
        .build()

    // Suspends until the refresh callback resumes it. The retried request, or null when the
    // refresh failed, is then stored in the caller's shared reference.
    request.element = suspendCoroutine<Request?> { continuation ->
        Universal.agent().refreshToken(
            registration,
            object : RefreshTokenCallback {
                override fun onRefreshTokenSuccess(success: RefreshTokenCallback.Success) {
                    val token = success.registration.value()

                    // The old token header is removed before the new one is added, so the retried
                    // request carries exactly one value. newBuilder copies the other headers and
                    // the body unchanged.
                    continuation.resume(
                        response
                            .request
                            .newBuilder()
                            .removeHeader(Headers.Authorization.Token)
                            .addHeader(
                                Headers.Authorization.Token,
                                LanmeZoHeaders.Authorization.Bearer(token).toString()
                            )
                            .build()
                    )
                }

                // Only one of the two callback methods may run, and only once. A second resume of
                // the same continuation throws IllegalStateException.
                override fun onRefreshTokenError(error: RefreshTokenCallback.Error) {
                    Universal.agent().unregister(
                        RefreshTokenAuthenticator.UnregisterCallback()
                    )
                    continuation.resume(null)
                }
            }
        )
    }
}
