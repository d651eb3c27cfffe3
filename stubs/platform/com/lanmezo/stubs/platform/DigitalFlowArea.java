// Stand-in for the platform's REST server: the digital flow host.
//   GET  a/<flow id>        the flow page (HTML) that a flow link opens; its script talks to the app
//                           through window.Android (systemInfo, flowReady, mediaUpload...)
//   POST v3/flowUploads     multipart (parts "file" and "name"), Authorization: Bearer <jwt>: the page's
//                           mediaUpload apiUrl. A jwt starting with "expired" gets 401; the files are kept by name
package com.lanmezo.stubs.platform;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DigitalFlowArea implements PlatformServer.PlatformArea {

    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    @Override
    public void install(PlatformServer server) {
        server.route("GET", "a/", this::page);
        server.route("POST", "v3/flowUploads", this::upload);
    }

    private PlatformServer.Reply page(PlatformServer.Request request) {
        String flow = request.rest();
        String html = "<!DOCTYPE html><html><head><title>Flow " + flow + "</title></head><body>"
                + "<h1>Flow " + flow + "</h1><p id=\"platform\"></p><script>"
                + "function onSystemInfo(r){document.getElementById('platform').textContent=JSON.parse(r).success.platform;}"
                + "function onPush(p){location.reload();}"
                + "window.Android.flowReady(JSON.stringify({callback:'onReady',parameters:{pushNotificationCallback:'onPush'}}));"
                + "window.Android.systemInfo(JSON.stringify({callback:'onSystemInfo'}));"
                + "</script></body></html>";
        return new PlatformServer.Reply(200, "text/html; charset=utf-8", html);
    }

    private PlatformServer.Reply upload(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.startsWith("Bearer expired")) {
            return PlatformServer.Reply.error(401, "Invalid or expired token");
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String name = between(body, "name=\"name\"", "\r\n--");
        uploads.put(name == null ? "" : name.trim(), request.body);
        return PlatformServer.Reply.empty(201);
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from = text.indexOf("\r\n\r\n", from);
        if (from < 0) {
            return null;
        }
        from += 4;
        int to = text.indexOf(end, from);
        return to < 0 ? null : text.substring(from, to);
    }
}
