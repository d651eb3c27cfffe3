// Stand-in for the platform's REST server: analytics (AgentSessionsApi of com.lanmezo.analyticsagentsession,
// AnalyticsUploadApi of com.lanmezo.analytics).
//   POST v3/analyticsSessions  Authorization: Bearer <agent token>,
//        {data:{type:analyticsSessions,relationships:{caseReport:{data:{type:caseReports,id}}}}}
//        -> {data:{type,id,attributes:{uploadUrl,token}}}, the upload URL under this server
//   POST v3/analytics?id=<uuid>  Authorization: Bearer <token this server issued>, the engine's report bytes
//        -> {success,message}; the reports are kept by id
package com.lanmezo.stubs.platform;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers two POST routes: create takes the case report id from the JSON body and answers 201
 * with an upload URL under baseUrl() and the token "analytics-" plus that id; upload accepts any
 * Bearer token with that prefix and keeps the body in uploads under the id query value ("" when
 * absent).
 */
final class AnalyticsArea implements PlatformServer.PlatformArea {

    private PlatformServer server;
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        server.route("POST", "v3/analyticsSessions", this::create);
        server.route("POST", "v3/analytics", this::upload);
    }

    private PlatformServer.Reply upload(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        JsonObject answer = new JsonObject();
        if (authorization == null || !authorization.startsWith("Bearer analytics-")) {
            answer.addProperty("success", false);
            answer.addProperty("message", "Unknown analytics token");
            return PlatformServer.Reply.json(401, answer);
        }
        uploads.put(request.query.getOrDefault("id", ""), request.body);
        answer.addProperty("success", true);
        answer.addProperty("message", "Stored " + request.body.length + " bytes");
        return PlatformServer.Reply.json(200, answer);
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
