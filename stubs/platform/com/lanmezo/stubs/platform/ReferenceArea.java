// Stand-in for the platform's REST server: session references v3 (ReferenceApiV3 of com.lanmezo.session).
//   POST  v3/references  {data:{type,attributes:{url,reason:startup}}} -> the reference of the link's hash
//   PATCH v3/references  Authorization: External <token>, {data:{attributes:{userRole,reason:switch}}} -> the
//         reference's settings for the new role
//   (a reference's "annotationsUrl", a path under the API, is answered as an absolute URL)
//   PATCH v3/case-reports/<id>  {"case-report":{state,...}} -> 204; the states are kept, in order, on the
//         reference of that case report (seed "caseReportStates")
package com.lanmezo.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

/**
 * Answers reference requests from the seed data that PlatformServer holds. startup finds a
 * reference by the last segment of the link's path, switchRole finds one by the token after
 * "External " in the Authorization header, and patchCaseReport finds one by caseReportId. Both
 * reference replies are built by document, which merges the provider, usecase and reference fields
 * in that order, so later fields win. switchRole and patchCaseReport write into the objects that
 * server.seed() returns.
 */
final class ReferenceArea implements PlatformServer.PlatformArea {

    private PlatformServer server;

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        server.route("POST", "v3/references", this::startup);
        server.route("PATCH", "v3/references", this::switchRole);
        server.route("PATCH", "v3/case-reports/", this::patchCaseReport);
    }

    private PlatformServer.Reply patchCaseReport(PlatformServer.Request request) {
        for (JsonElement element : server.seed().getAsJsonObject("references").asMap().values()) {
            JsonObject reference = element.getAsJsonObject();
            if (request.rest().equals(reference.get("caseReportId").getAsString())) {
                synchronized (reference) {
                    if (!reference.has("caseReportStates")) reference.add("caseReportStates", new JsonArray());
                    reference.getAsJsonArray("caseReportStates").add(request.json().getAsJsonObject().getAsJsonObject("case-report"));
                }
                return PlatformServer.Reply.empty(204);
            }
        }
        return PlatformServer.Reply.error(404, "Unknown case report " + request.rest());
    }

    /** The last non-empty segment of a link's path, e.g. "abc" of https://host/call/abc. */
    static String hashOf(String url) {
        String path = URI.create(url).getPath();
        String[] segments = path == null ? new String[0] : path.split("/");
        return segments.length == 0 ? "" : segments[segments.length - 1];
    }

    /** The JSON:API document of a seeded reference: its provider, usecase and own fields in one attributes object. */
    JsonObject document(String hash, JsonObject reference) {
        JsonObject seed = server.seed();
        JsonObject attributes = new JsonObject();
        copy(seed.getAsJsonObject("providers").getAsJsonObject(reference.get("provider").getAsString()), attributes);
        copy(seed.getAsJsonObject("usecases").getAsJsonObject(reference.get("usecase").getAsString()), attributes);
        copy(reference, attributes);
        attributes.remove("provider");
        attributes.remove("usecase");
        attributes.remove("caseReportStates");
        // Defaults are added only when the merged fields lack them; for example, hash "acd0001"
        // gets the token "analytics-acd0001" and the rtccJwtauth "jwt-acd0001".
        if (!attributes.has("analyticsUploadUrl")) {
            attributes.addProperty("analyticsUploadUrl", server.baseUrl() + "v3/analytics");
            attributes.addProperty("analyticsUploadToken", "analytics-" + hash);
        }
        if (attributes.has("annotationsUrl")) {
            attributes.addProperty("annotationsUrl", server.baseUrl() + attributes.get("annotationsUrl").getAsString());
        }
        if (!attributes.has("rtccJwtauth")) {
            attributes.addProperty("rtccJwtauth", "jwt-" + hash);
        }
        if (!attributes.has("userRole")) {
            attributes.addProperty("userRole", "guest");
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", "references");
        data.addProperty("id", hash);
        data.add("attributes", attributes);
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return doc;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private PlatformServer.Reply startup(PlatformServer.Request request) {
        JsonObject attributes = request.json().getAsJsonObject().getAsJsonObject("data").getAsJsonObject("attributes");
        String hash = hashOf(attributes.get("url").getAsString());
        JsonObject reference = server.seed().getAsJsonObject("references").getAsJsonObject(hash);
        if (reference == null) {
            return PlatformServer.Reply.error(404, "Unknown reference " + hash);
        }
        return PlatformServer.Reply.json(201, document(hash, reference));
    }

    private PlatformServer.Reply switchRole(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        String token = authorization != null && authorization.startsWith("External ")
                ? authorization.substring("External ".length()) : null;
        for (Map.Entry<String, JsonElement> e : server.seed().getAsJsonObject("references").entrySet()) {
            JsonObject reference = e.getValue().getAsJsonObject();
            if (reference.get("authorizationToken").getAsString().equals(token)) {
                String role = request.json().getAsJsonObject().getAsJsonObject("data")
                        .getAsJsonObject("attributes").get("userRole").getAsString();
                reference.addProperty("userRole", role);
                return PlatformServer.Reply.json(200, document(e.getKey(), reference));
            }
        }
        return PlatformServer.Reply.error(401, "Unknown authorization token");
    }
}
