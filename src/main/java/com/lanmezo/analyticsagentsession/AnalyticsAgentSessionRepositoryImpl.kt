/*
 * Passes agent-session requests straight to the bound data source, with no caching or mapping.
 * Failures arrive already as Result.Error(Unit).
 */
package com.lanmezo.analyticsagentsession

import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.pratik.Result

import javax.inject.Inject

class AnalyticsAgentSessionRepositoryImpl @Inject
constructor(private val agentSessionDataSource: AgentSessionDataSource) : AnalyticsAgentSessionRepository {

    override suspend fun getAgentSession(agentToken: String, caseReportId: String): Result<AnalyticsAgentSession, Unit> =
        agentSessionDataSource.getAgentSession(agentToken, caseReportId)
}
