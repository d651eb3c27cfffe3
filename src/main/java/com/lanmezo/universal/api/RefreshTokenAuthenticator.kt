package com.lanmezo.universal.api

import com.lanmezo.universal.agent.UnregisterCallback as AgentUnregisterCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by refreshing the agent's tokens (refreshTokenRequest) and retrying the request
 * with the new token; when the refresh fails the agent is unregistered and the 401 stands.
 */
class RefreshTokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Only requests made with an agent token are retried, and only once.
        if (response.request.header(Headers.Authorization.Token) == null || response.priorResponse != null) {
            return null
        }
        val request = Ref.ObjectRef<Request>()
        runBlocking { refreshTokenRequest(request, response) }
        return request.element
    }

    /**
     * The outcome of the unregistration that follows a failed refresh is not used.
     */
    class UnregisterCallback : AgentUnregisterCallback {
        override fun onUnregisterSuccess(success: AgentUnregisterCallback.Success) {}

        override fun onUnregisterError(error: AgentUnregisterCallback.Error) {}
    }
}
