package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName

/** JSON:API resource types of the agent session API. */
enum class Type { @SerializedName("analyticsSessions") AnalyticsSessions, @SerializedName("caseReports") CaseReports }
