// Stand-in for the platform's REST server: the agent's endpoints (AgentApi of com.lanmezo.universal.agent).
// Its state lives in seed()["agent"]: the agent, the registration (temporary and SSO) tokens, the issued access and
// refresh tokens, the pincodes; a test expires a token by removing it from "accessTokens".
//   POST   agent/authorization-tokens {temporary-token}    -> {id: access token}         (old sign-in)
//   POST   agent/sessions {auth-method sso, sso-token}      -> {id: access, refresh-token} (SSO sign-in)
//   POST   agent/sessions/refresh {refresh-token}           -> new access and refresh tokens
//   DELETE agent/authorization-tokens/<t>, agent/sessions/<t>: sign-out
//   GET/PATCH agent/identity, GET agent/identity/consent, GET agent/usecases/<id>   (X-Authorization-Token: Bearer t)
//   POST agent/pincodes, GET/PATCH(resend, once)/DELETE agent/pincodes/<id>, POST agent/recordings,
//   POST agent/notification-tests, POST v3/caseReports/recording (Authorization: Token t)
//   POST agent/temporary-tokens, PATCH agent/temporary-tokens/<id>, POST agent/prospects (no sign-in)
package com.lanmezo.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicInteger;

final class AgentArea implements PlatformServer.PlatformArea {

    static final String SEED = """
        {
          "agent": {"login": "agent.smith", "displayname": "Agent Smith", "email-address": "agent@example.test",
                    "language": "en", "recording": true, "require-consent": true},
          "registrationTokens": {"temporary-ok": "agent.smith"},
          "ssoTokens": {"sso-ok": "agent.smith", "sso-agent-0001": "agent.smith"},
          "accessTokens": {},
          "refreshTokens": {},
          "consent": {"id": "consent-1", "type": "agent-consents",
                      "attributes": {"title": "Terms", "description": "Accept the terms of use.", "accept-label": "Accept",
                                     "decline-label": "Decline", "eula-version": "1", "eula-link": "eula"}},
          "usecases": [{"id": "2", "type": "usecases",
                        "attributes": {"name": "Call by code", "call-distribution": "code", "hash-value": "hash-code",
                                       "send-sms": true, "send-email": true, "show-url": true,
                                       "recording": {"name": "Call", "autostart": true, "media": "audio_video"},
                                       "bars": [{"role": "remote", "always-visible": false,
                                                 "buttons": [{"role": "snapshot", "position": 1}, {"role": "save_media", "position": 2}]}],
                                       "save-picture": {"mode": "auto", "media": "local", "type": "jpg", "name": "${reference}_${number}_${type}"},
                                       "agent": {"camera": false, "pointer": true}, "guest": {"camera": true}}}],
          "offlineMediaUsecases": [{"id": "5", "type": "offline-media-usecases", "attributes": {"name": "Offline"}}],
          "pincodes": {},
          "provider": {"id": "rtcc", "type": "providers",
                       "attributes": {"webapp-id": "stand-in-app", "rtcc-env": "prod", "hap-path": "hap", "chat": true,
                                      "deadparty-timeout": 60}}
        }
        """;

    private final AtomicInteger counter = new AtomicInteger(100000);
    private final java.util.Set<String> resent = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private PlatformServer server;
    private JsonObject state;

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        this.state = JsonParser.parseString(SEED).getAsJsonObject();
        server.seed().add("agent", state);
        server.route("POST", "agent/authorization-tokens", r -> signIn(r, "registrationTokens", "temporary-token", false));
        server.route("POST", "agent/sessions", r -> signIn(r, "ssoTokens", "sso-token", true));
        server.route("POST", "agent/sessions/refresh", this::refresh);
        server.route("DELETE", "agent/authorization-tokens", this::signOut);
        server.route("DELETE", "agent/sessions", this::signOut);
        server.route("GET", "agent/identity", r -> signedIn(r, () -> identity(false)));
        server.route("PATCH", "agent/identity", r -> signedIn(r, () -> updateIdentity(r)));
        server.route("GET", "agent/identity/consent", r -> signedIn(r, () -> identity(true)));
        server.route("GET", "agent/usecases", r -> signedIn(r, () -> usecase(r.rest())));
        server.route("POST", "agent/pincodes", r -> signedIn(r, () -> createPincode(r)));
        server.route("GET", "agent/pincodes", r -> signedIn(r, () -> pincode(r.rest())));
        server.route("PATCH", "agent/pincodes", r -> signedIn(r, () -> resendPincode(r.rest())));
        server.route("DELETE", "agent/pincodes", r -> signedIn(r, () -> deletePincode(r.rest())));
        server.route("POST", "agent/recordings", r -> signedIn(r, () -> echo(r, "recordings", 201)));
        server.route("POST", "agent/notification-tests", r -> signedIn(r, () -> PlatformServer.Reply.empty(204)));
        server.route("POST", "v3/caseReports/recording", this::recordingReport);
        server.route("POST", "agent/temporary-tokens", r -> echo(r, "temporary-tokens", 201));
        server.route("PATCH", "agent/temporary-tokens", r -> echo(r, "temporary-tokens", 200));
        server.route("POST", "agent/prospects", r -> echo(r, "prospects", 201));
    }

    interface Answer {
        PlatformServer.Reply get();
    }

    private String newId(String prefix) {
        return prefix + counter.incrementAndGet();
    }

    private static JsonObject data(PlatformServer.Request request) {
        return request.json().getAsJsonObject().getAsJsonObject("data");
    }

    private static String attribute(JsonObject data, String name) {
        JsonObject attributes = data.getAsJsonObject("attributes");
        JsonElement value = attributes == null ? null : attributes.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static PlatformServer.Reply document(int status, JsonElement data, JsonArray included) {
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        if (included != null) {
            doc.add("included", included);
        }
        return PlatformServer.Reply.json(status, doc);
    }

    /** Issues a new access token (and refresh token) to the agent. */
    private JsonObject session(String type, String login, boolean withRefresh) {
        String access = newId("access-");
        state.getAsJsonObject("accessTokens").addProperty(access, login);
        JsonObject data = new JsonObject();
        data.addProperty("id", access);
        data.addProperty("type", type);
        JsonObject attributes = new JsonObject();
        if (withRefresh) {
            String refresh = newId("refresh-");
            state.getAsJsonObject("refreshTokens").addProperty(refresh, login);
            attributes.addProperty("refresh-token", refresh);
        }
        data.add("attributes", attributes);
        return data;
    }

    private PlatformServer.Reply signIn(PlatformServer.Request request, String tokens, String attribute, boolean withRefresh) {
        String token = attribute(data(request), attribute);
        JsonElement login = token == null ? null : state.getAsJsonObject(tokens).get(token);
        if (login == null) {
            return PlatformServer.Reply.error(422, "Invalid " + attribute);
        }
        return document(201, session(withRefresh ? "sessions" : "authorization-tokens", login.getAsString(), withRefresh), null);
    }

    private PlatformServer.Reply refresh(PlatformServer.Request request) {
        String token = attribute(data(request), "refresh-token");
        JsonElement login = token == null ? null : state.getAsJsonObject("refreshTokens").remove(token);
        if (login == null) {
            return PlatformServer.Reply.error(422, "Invalid refresh-token");
        }
        return document(201, session("sessions", login.getAsString(), true), null);
    }

    private PlatformServer.Reply signOut(PlatformServer.Request request) {
        state.getAsJsonObject("accessTokens").remove(request.rest());
        return PlatformServer.Reply.empty(204);
    }

    private PlatformServer.Reply signedIn(PlatformServer.Request request, Answer answer) {
        String header = request.header("X-Authorization-Token");
        String token = header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
        if (token == null || !state.getAsJsonObject("accessTokens").has(token)) {
            return PlatformServer.Reply.error(401, "Unknown or expired token");
        }
        return answer.get();
    }

    private static JsonObject linkage(JsonObject resource) {
        JsonObject linkage = new JsonObject();
        linkage.add("id", resource.get("id"));
        linkage.add("type", resource.get("type"));
        return linkage;
    }

    private static JsonObject relationship(JsonElement data) {
        JsonObject relationship = new JsonObject();
        relationship.add("data", data);
        return relationship;
    }

    private static JsonArray linkages(JsonArray resources) {
        JsonArray array = new JsonArray();
        resources.forEach(e -> array.add(linkage(e.getAsJsonObject())));
        return array;
    }

    /** The agent's identity with its consent, usecases, offline media usecases, provider and current pincode. */
    private PlatformServer.Reply identity(boolean consentOnly) {
        // The consent's page is on this server.
        JsonObject consent = state.getAsJsonObject("consent").deepCopy();
        JsonObject terms = consent.getAsJsonObject("attributes");
        terms.addProperty("eula-link", server.baseUrl() + terms.get("eula-link").getAsString());
        JsonObject relationships = new JsonObject();
        JsonArray included = new JsonArray();
        relationships.add("consent", relationship(linkage(consent)));
        included.add(consent);
        if (!consentOnly) {
            JsonArray usecases = state.getAsJsonArray("usecases");
            JsonArray offline = state.getAsJsonArray("offlineMediaUsecases");
            relationships.add("usecases", relationship(linkages(usecases)));
            relationships.add("offline-media-usecases", relationship(linkages(offline)));
            included.addAll(usecases);
            included.addAll(offline);
            included.add(state.get("provider"));
            for (java.util.Map.Entry<String, JsonElement> e : state.getAsJsonObject("pincodes").entrySet()) {
                relationships.add("pincode", relationship(linkage(e.getValue().getAsJsonObject())));
                included.add(e.getValue());
            }
        }
        JsonObject identity = new JsonObject();
        identity.addProperty("id", state.getAsJsonObject("agent").get("login").getAsString());
        identity.addProperty("type", "identities");
        identity.add("attributes", state.getAsJsonObject("agent").deepCopy());
        identity.add("relationships", relationships);
        return document(200, identity, included);
    }

    private PlatformServer.Reply updateIdentity(PlatformServer.Request request) {
        JsonObject attributes = data(request).getAsJsonObject("attributes");
        JsonObject agent = state.getAsJsonObject("agent");
        if (attributes != null) {
            for (java.util.Map.Entry<String, JsonElement> e : attributes.entrySet()) {
                agent.add(e.getKey(), e.getValue());
            }
            if (attributes.has("accept-consent")) {
                agent.addProperty("require-consent", false);
            }
        }
        return identity(false);
    }

    private PlatformServer.Reply usecase(String id) {
        for (JsonElement usecase : state.getAsJsonArray("usecases")) {
            if (usecase.getAsJsonObject().get("id").getAsString().equals(id)) {
                return document(200, usecase, null);
            }
        }
        return PlatformServer.Reply.error(404, "Unknown usecase " + id);
    }

    /** A new six-digit pincode for the guest, with its link and case report; it replaces the agent's current one. */
    private PlatformServer.Reply createPincode(PlatformServer.Request request) {
        JsonObject sent = data(request);
        String value = String.valueOf(counter.incrementAndGet());
        JsonObject pincode = new JsonObject();
        pincode.addProperty("id", value);
        pincode.addProperty("type", "pincodes");
        JsonObject attributes = sent.getAsJsonObject("attributes").deepCopy();
        attributes.addProperty("guest-url", server.rootUrl() + "code/" + value);
        pincode.add("attributes", attributes);
        JsonObject relationships = sent.has("relationships") ? sent.getAsJsonObject("relationships").deepCopy() : new JsonObject();
        JsonObject caseReport = new JsonObject();
        caseReport.addProperty("id", "cr-" + value);
        caseReport.addProperty("type", "case-reports");
        relationships.add("case-report", relationship(caseReport));
        pincode.add("relationships", relationships);
        JsonObject pincodes = state.getAsJsonObject("pincodes");
        pincodes.entrySet().clear();
        pincodes.add(value, pincode);
        return document(201, pincode, null);
    }

    private PlatformServer.Reply pincode(String id) {
        JsonElement pincode = state.getAsJsonObject("pincodes").get(id);
        return pincode == null ? PlatformServer.Reply.error(404, "Unknown pincode " + id) : document(200, pincode, null);
    }

    /** A pincode is sent again once; a second resend is refused. */
    private PlatformServer.Reply resendPincode(String id) {
        if (state.getAsJsonObject("pincodes").has(id) && !resent.add(id)) {
            return PlatformServer.Reply.error(422, "Pincode " + id + " was already resent");
        }
        return pincode(id);
    }

    private PlatformServer.Reply deletePincode(String id) {
        return state.getAsJsonObject("pincodes").remove(id) == null
                ? PlatformServer.Reply.error(404, "Unknown pincode " + id) : PlatformServer.Reply.empty(204);
    }

    private PlatformServer.Reply recordingReport(PlatformServer.Request request) {
        String header = request.header("Authorization");
        String token = header != null && header.startsWith("Token ") ? header.substring("Token ".length()) : null;
        if (token == null || !state.getAsJsonObject("accessTokens").has(token)) {
            return PlatformServer.Reply.error(401, "Unknown or expired token");
        }
        return PlatformServer.Reply.json(200, request.json());
    }

    /** The resource sent, given an id when it has none. */
    private PlatformServer.Reply echo(PlatformServer.Request request, String type, int status) {
        JsonObject data = data(request).deepCopy();
        if (!data.has("id") || data.get("id").isJsonNull()) {
            data.addProperty("id", newId(type + "-"));
        }
        data.addProperty("type", type);
        return document(status, data, null);
    }
}
