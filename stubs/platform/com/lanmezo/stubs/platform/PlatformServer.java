// Stand-in for the platform's REST server (the cloud API the app's Retrofit interfaces call), see DESIGN.md.
// The JDK's HttpServer on 127.0.0.1 and a free port, in-memory state, seed data in Seed.java.
// Each area adds its endpoints in its own PlatformArea class, listed in PlatformAreas.
package com.lanmezo.stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlatformServer {

    /** The path under which the API lives; baseUrl() ends with it, as the app's base URLs do. */
    public static final String API_PATH = "/api/";

    public static final Gson GSON = new Gson();

    /** Answers one request on a route; runs on the server's thread. */
    public interface Endpoint {
        Reply handle(Request request) throws IOException;
    }

    /** A set of routes of one area (session, agent, uploads...), installed when the server is made. */
    public interface PlatformArea {
        void install(PlatformServer server);
    }

    private static final class Route {
        final String method;
        final String prefix;
        final Endpoint endpoint;

        Route(String method, String prefix, Endpoint endpoint) {
            this.method = method;
            this.prefix = prefix;
            this.endpoint = endpoint;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject seed = JsonParser.parseString(Seed.JSON).getAsJsonObject();
    private HttpServer server;

    public PlatformServer() {
        for (PlatformArea area : PlatformAreas.all()) {
            area.install(this);
        }
    }

    /**
     * Adds a route: method (GET, POST... or "*" for any) and a path relative to baseUrl(), e.g.
     * "v3/references". A request matches the route with the longest matching prefix;
     * Request.rest() holds what follows the prefix.
     */
    public PlatformServer route(String method, String prefix, Endpoint endpoint) {
        routes.add(new Route(method, prefix, endpoint));
        return this;
    }

    /** The seed data (Seed.java), shared and mutable: it is the server's state. */
    public JsonObject seed() {
        return seed;
    }

    /** A copy of the requests received so far, oldest first: the server's threads keep adding to the list. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public synchronized PlatformServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** http://127.0.0.1:port/api/ (with the trailing slash Retrofit base URLs need). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    /** http://127.0.0.1:port/ : for links and pages outside the API. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String relative = path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : path.substring(1);
            Route best = null;
            for (Route route : routes) {
                boolean methodOk = route.method.equals("*") || route.method.equalsIgnoreCase(exchange.getRequestMethod());
                if (methodOk && relative.startsWith(route.prefix)
                        && (best == null || route.prefix.length() > best.prefix.length())) {
                    best = route;
                }
            }
            Request request = new Request(exchange, relative, best == null ? relative : relative.substring(best.prefix.length()));
            received.add(request);
            reply = best == null ? Reply.error(404, "No route for " + exchange.getRequestMethod() + " " + path)
                    : best.endpoint.handle(request);
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One received request: method, path, query, headers and body, read at once. */
    public static final class Request {
        public final String method;
        /** Path relative to the API root, e.g. "v3/references/switch". */
        public final String path;
        private final String rest;
        public final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange, String path, String rest) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.rest = rest.startsWith("/") ? rest.substring(1) : rest;
            this.body = exchange.getRequestBody().readAllBytes();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        /** What follows the route's prefix, without a leading slash ("" when nothing). */
        public String rest() {
            return rest;
        }

        /** A header by name, case-insensitive, or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, or JsonNull when empty. */
        public JsonElement json() {
            return JsonParser.parseString(bodyText());
        }
    }

    /** An answer: status, content type, body text. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** JSON of an object or a JsonElement. */
        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json", body instanceof JsonElement ? body.toString() : GSON.toJson(body));
        }

        /** A JSON:API error document with one error. */
        public static Reply error(int status, String detail) {
            JsonObject error = new JsonObject();
            error.addProperty("status", String.valueOf(status));
            error.addProperty("detail", detail);
            JsonObject doc = new JsonObject();
            doc.add("errors", GSON.toJsonTree(Collections.singletonList(error)));
            return json(status, doc);
        }

        public static Reply empty(int status) {
            return new Reply(status, "text/plain", "");
        }
    }
}
