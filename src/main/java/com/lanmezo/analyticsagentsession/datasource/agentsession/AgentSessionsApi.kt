/*
 * A POST to v3/analyticsSessions relative to the Retrofit base URL. The token goes in the header
 * named by LanmeZoHeaders.Authorization.Key and the request entity goes in the body.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.lanmezo.httpclient.LanmeZoHeaders

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AgentSessionsApi {

    @POST("v3/analyticsSessions")
    fun getAgentSession(
        @Header(LanmeZoHeaders.Authorization.Key) authorization: LanmeZoHeaders.Authorization.Bearer,
        @Body entity: GetAgentSessionRequestEntity,
    ): Call<GetAgentSessionResponseEntity>
}
