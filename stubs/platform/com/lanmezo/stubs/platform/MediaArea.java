// Stand-in for the platform's REST server: picture uploads (UploaderApi), offline media (OfflineMediaApi) and AR
// pictures (ArApi of com.lanmezo.universal). What arrives is kept in seed()["media"] for tests to read.
//   POST agent|guest/upload-picture-groups -> {data:{id}}       POST agent|guest/upload-pictures -> 201
//   POST agent/offline-media-sessions (Authorization: Token t) -> {data:{id, attributes:{uploadUrl}}}
//   POST agent/offline-media-uploads/<session> multipart "name", "file" (Authorization: Bearer <session>) -> 201
//   POST guest/ar-pictures -> the picture with an id
// A group's, a picture's or an upload's answer can be made to fail: seed()["media"]["fail"] = number of next
// answers that are 500.
package com.lanmezo.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

final class MediaArea implements PlatformServer.PlatformArea {

    private final AtomicInteger counter = new AtomicInteger();
    private PlatformServer server;
    private JsonObject state;

    @Override
    public void install(PlatformServer server) {
        this.server = server;
        this.state = new JsonObject();
        state.addProperty("fail", 0);
        for (String list : new String[]{"groups", "pictures", "offlineSessions", "offlineFiles", "arPictures"}) {
            state.add(list, new JsonArray());
        }
        server.seed().add("media", state);
        server.route("POST", "agent/upload-picture-groups", r -> keep("groups", r, "upload-picture-groups"));
        server.route("POST", "guest/upload-picture-groups", r -> keep("groups", r, "upload-picture-groups"));
        server.route("POST", "agent/upload-pictures", r -> keep("pictures", r, "upload-pictures"));
        server.route("POST", "guest/upload-pictures", r -> keep("pictures", r, "upload-pictures"));
        server.route("POST", "agent/offline-media-sessions", this::offlineSession);
        server.route("POST", "agent/offline-media-uploads", this::offlineFile);
        server.route("POST", "guest/ar-pictures", r -> keep("arPictures", r, "upload-pictures"));
    }

    private boolean failing() {
        int fail = state.get("fail").getAsInt();
        state.addProperty("fail", Math.max(0, fail - 1));
        return fail > 0;
    }

    /** Keeps the resource sent, with a new id, and answers it. */
    private PlatformServer.Reply keep(String list, PlatformServer.Request request, String type) {
        if (failing()) {
            return PlatformServer.Reply.error(500, "Failing on purpose");
        }
        JsonObject data = request.json().getAsJsonObject().getAsJsonObject("data").deepCopy();
        data.addProperty("id", type + "-" + counter.incrementAndGet());
        data.addProperty("authorization", request.header("X-Authorization-Token"));
        state.getAsJsonArray(list).add(data);
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return PlatformServer.Reply.json(201, doc);
    }

    private PlatformServer.Reply offlineSession(PlatformServer.Request request) {
        String header = request.header("Authorization");
        JsonObject accessTokens = server.seed().getAsJsonObject("agent").getAsJsonObject("accessTokens");
        if (header == null || !header.startsWith("Token ") || !accessTokens.has(header.substring("Token ".length()))) {
            return PlatformServer.Reply.error(401, "Unknown or expired token");
        }
        JsonObject data = request.json().getAsJsonObject().getAsJsonObject("data").deepCopy();
        String id = "offline-" + counter.incrementAndGet();
        data.addProperty("id", id);
        data.getAsJsonObject("attributes").addProperty("uploadUrl", server.baseUrl() + "agent/offline-media-uploads/" + id);
        state.getAsJsonArray("offlineSessions").add(data);
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return PlatformServer.Reply.json(201, doc);
    }

    private PlatformServer.Reply offlineFile(PlatformServer.Request request) {
        if (!("Bearer " + request.rest()).equals(request.header("Authorization"))) {
            return PlatformServer.Reply.error(401, "Not this session's upload");
        }
        if (failing()) {
            return PlatformServer.Reply.error(500, "Failing on purpose");
        }
        JsonObject file = new JsonObject();
        file.addProperty("session", request.rest());
        file.addProperty("bytes", request.body.length);
        file.addProperty("contentType", request.header("Content-Type"));
        state.getAsJsonArray("offlineFiles").add(file);
        return PlatformServer.Reply.empty(201);
    }
}
