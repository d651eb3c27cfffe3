// Stand-in for the platform's REST server: the guest's requests to agents (UniversalGuest of
// com.lanmezo.universal.guest), authorized by the session hash (X-Authorization-Token: Bearer <hash>); a hash
// that is no reference's is refused (401).
//   POST guest/agent-requests        {"agent_request":{status:attendee_request,...}} -> the request, waiting 30 s
//   POST guest/agent-requests/cancel {"agent_request":{status:attendee_cancel,id}}   -> 204
//   POST guest/calls                 {data:{type:calls,attributes:{state:connected,pincode}}} -> next-action "call"
//        for a pincode the server holds (seed "pincodes", or an agent's: seed agent.pincodes); another is refused (422)
package com.lanmezo.stubs.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

final class GuestArea implements PlatformServer.PlatformArea {

    private final AtomicInteger counter = new AtomicInteger();
    private PlatformServer server;

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        server.route("POST", "guest/agent-requests", r -> authorized(r, this::request));
        server.route("POST", "guest/agent-requests/cancel", r -> authorized(r, a -> PlatformServer.Reply.empty(204)));
        server.route("POST", "guest/calls", r -> authorized(r, this::call));
    }

    private PlatformServer.Reply authorized(PlatformServer.Request request, PlatformServer.Endpoint endpoint) throws IOException {
        String header = request.header("X-Authorization-Token");
        String hash = header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
        if (hash == null || !server.seed().getAsJsonObject("references").has(hash)) {
            return PlatformServer.Reply.error(401, "Unknown hash");
        }
        return endpoint.handle(request);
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
        JsonElement pincode = data.getAsJsonObject("attributes").get("pincode");
        if (!server.seed().getAsJsonArray("pincodes").contains(pincode) && (pincode == null
                || !server.seed().getAsJsonObject("agent").getAsJsonObject("pincodes").has(pincode.getAsString()))) {
            return PlatformServer.Reply.error(422, "Unknown pincode " + pincode);
        }
        data.addProperty("id", "call-" + counter.incrementAndGet());
        data.getAsJsonObject("attributes").addProperty("next-action", "call");
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return PlatformServer.Reply.json(201, doc);
    }
}
