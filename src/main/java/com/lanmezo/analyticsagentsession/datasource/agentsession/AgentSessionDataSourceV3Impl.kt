/*
 * Posts a create-session request for the case report with the agent's bearer token, then maps the
 * JSON body to an AnalyticsAgentSession holding the upload URL and token.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.lanmezo.analyticsagentsession.AnalyticsAgentSession
import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.httpclient.LanmeZoHeaders
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger

import javax.inject.Inject

/**
 * Runs the request on the caller's thread; transport, HTTP and parse failures become
 * Result.Error(Unit).
 */
class AgentSessionDataSourceV3Impl @Inject
constructor(private val agentSessionsApi: AgentSessionsApi) : AgentSessionDataSource {

    override suspend fun getAgentSession(agentToken: String, caseReportId: String): Result<AnalyticsAgentSession, Unit> =
        try {
            val response = agentSessionsApi.getAgentSession(
                authorization = LanmeZoHeaders.Authorization.Bearer(agentToken),
                entity = GetAgentSessionRequestEntity.create(caseReportId),
            ).execute()
            // On 2xx, a null body makes !! throw, and a malformed url or missing token makes the
            // mapping throw. Both end in the catch below.
            if (response.isSuccessful) {
                Result.Success(response.body()!!.toAnalyticsAgentSession())
            } else {
                // On non-2xx, only the status code is logged and the body is not read.
                Logger.e(message = "Failed to get the agent session. Server response code=${response.code()}")
                Result.Error(Unit)
            }
        } catch (e: Exception) {
            Logger.e(throwable = e, message = "Failed to get the agent session")
            Result.Error(Unit)
        }
}
