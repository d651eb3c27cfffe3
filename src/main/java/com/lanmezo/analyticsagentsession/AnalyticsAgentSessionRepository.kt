package com.lanmezo.analyticsagentsession

import com.lanmezo.pratik.Result

/**
 * The analytics upload session of an agent for a case report.
 */
interface AnalyticsAgentSessionRepository {

    suspend fun getAgentSession(agentToken: String, caseReportId: String): Result<AnalyticsAgentSession, Unit>
}
