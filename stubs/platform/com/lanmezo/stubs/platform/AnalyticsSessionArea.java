// Stand-in for the platform's REST server: agent analytics sessions (AgentSessionsApi of com.lanmezo.analyticsagentsession).
//   POST v3/analyticsSessions  Authorization: Bearer <agent token>,
//        {data:{type:analyticsSessions,relationships:{caseReport:{data:{type:caseReports,id}}}}}
//        -> {data:{type,id,attributes:{uploadUrl,token}}}, the upload URL under this server
package com.lanmezo.stubs.platform;

import com.google.gson.JsonObject;

final class AnalyticsSessionArea implements PlatformServer.PlatformArea {

    private PlatformServer server;

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        server.route("POST", "v3/analyticsSessions", this::create);
    }

    private PlatformServer.Reply create(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
            return PlatformServer.Reply.error(401, "Missing agent token");
        }
        String caseReportId = request.json().getAsJsonObject().getAsJsonObject("data").getAsJsonObject("relationships")
                .getAsJsonObject("caseReport").getAsJsonObject("data").get("id").getAsString();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("uploadUrl", server.baseUrl() + "v3/analytics");
        attributes.addProperty("token", "analytics-" + caseReportId);
        JsonObject data = new JsonObject();
        data.addProperty("type", "analyticsSessions");
        data.addProperty("id", "session-" + caseReportId);
        data.add("attributes", attributes);
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return PlatformServer.Reply.json(201, doc);
    }
}
