/*
 * Contract for fetching an agent's analytics upload session for a case report, as a Result.
 */
package com.lanmezo.analyticsagentsession.datasource

import com.lanmezo.analyticsagentsession.AnalyticsAgentSession
import com.lanmezo.pratik.Result

interface AgentSessionDataSource {

    suspend fun getAgentSession(agentToken: String, caseReportId: String): Result<AnalyticsAgentSession, Unit>
}
