// Stand-in for the platform's REST server: the guest's requests to agents (UniversalGuest of
// com.lanmezo.universal.guest), authorized by the session hash (X-Authorization-Token: Bearer <hash>).
//   POST guest/agent-requests        {"agent_request":{status:attendee_request,...}} -> the request, waiting 30 s
//   POST guest/agent-requests/cancel {"agent_request":{status:attendee_cancel,id}}   -> 204
//   POST guest/calls                 {data:{type:calls,attributes:{state:connected,pincode}}} -> next-action "call"
package com.lanmezo.stubs.platform;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

final class GuestArea implements PlatformServer.PlatformArea {

    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public void install(PlatformServer server) {
        server.route("POST", "guest/agent-requests", this::request);
        server.route("POST", "guest/agent-requests/cancel", r -> PlatformServer.Reply.empty(204));
        server.route("POST", "guest/calls", this::call);
    }

    private PlatformServer.Reply request(PlatformServer.Request request) {
        JsonObject agentRequest = request.json().getAsJsonObject().getAsJsonObject("agent_request").deepCopy();
        agentRequest.addProperty("id", "agent-request-" + counter.incrementAndGet());
        agentRequest.addProperty("status", "waiting_time");
        agentRequest.addProperty("waiting_time", 30);
        JsonObject doc = new JsonObject();
        doc.add("agent_request", agentRequest);
        return PlatformServer.Reply.json(201, doc);
    }

    private PlatformServer.Reply call(PlatformServer.Request request) {
        JsonObject data = request.json().getAsJsonObject().getAsJsonObject("data").deepCopy();
        data.addProperty("id", "call-" + counter.incrementAndGet());
        data.getAsJsonObject("attributes").addProperty("next-action", "call");
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return PlatformServer.Reply.json(201, doc);
    }
}
