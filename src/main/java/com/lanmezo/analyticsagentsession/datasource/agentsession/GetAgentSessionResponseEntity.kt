package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName
import com.lanmezo.analyticsagentsession.AnalyticsAgentSession

import java.net.URL

/** Gson model of the created session: {data:{type,id,attributes:{uploadUrl,token}}}. */
data class GetAgentSessionResponseEntity(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("attributes")
        val attributes: Attributes
    ) {
        data class Attributes(
            @SerializedName("uploadUrl")
            val uploadUrl: String,
            @SerializedName("token")
            val token: String
        )
    }
}

/** A missing or malformed url or token throws; the data source turns that into an error. */
fun GetAgentSessionResponseEntity.toAnalyticsAgentSession() =
    AnalyticsAgentSession(URL(data.attributes.uploadUrl), requireNotNull(data.attributes.token))
