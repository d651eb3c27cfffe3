/*
 * Builds the JSON body of a get-agent-session request, which nests a case report id under the
 * data, relationships, caseReport and data keys. Callers pass only the id to create, and the two
 * type fields are fixed defaults.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession

import com.google.gson.annotations.SerializedName

data class GetAgentSessionRequestEntity (
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("relationships")
        val relationships: Relationships
    ) {
        /**
         * Declared in the class body, so it stays out of the constructor, equals and copy, but
         * Gson still writes it under "type".
         */
        @SerializedName("type")
        val type: Type = Type.AnalyticsSessions

        data class Relationships(
            @SerializedName("caseReport")
            val caseReport: CaseReport
        ) {
            data class CaseReport(
                @SerializedName("data")
                val data: CaseReportData
            ) {
                data class CaseReportData(
                    @SerializedName("id")
                    val id: String
                ) {
                    @SerializedName("type")
                    val type: Type = Type.CaseReports

                    /**
                     * This toString shows only the id and leaves out the fixed type.
                     */
                    override fun toString(): String = "Data(id=$id)"
                }
            }
        }
    }

    companion object {
        /**
         * For example, create("42") yields a body whose data.relationships.caseReport.data.id is
         * "42", with both type fields at their defaults.
         */
        fun create(caseReportId: String): GetAgentSessionRequestEntity {
            return GetAgentSessionRequestEntity(
                data = Data(
                    relationships = Data.Relationships(
                        caseReport = Data.Relationships.CaseReport(
                            data = Data.Relationships.CaseReport.CaseReportData(
                                id = caseReportId
                            )
                        )
                    )
                )
            )
        }
    }
}
