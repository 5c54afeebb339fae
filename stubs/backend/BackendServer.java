package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server (not to be had here), on this machine. Login
 * (as/login/v4) registers the device by its uuid, answers with its uid and register date and
 * sends the remote config of the data file: sys_data as it is, app_data as Base64 of its JSON
 * (util.PayloadCodec). The event (ae/v2/event), GAID (ae/rdid) and impression (ad/imp/v2)
 * endpoints answer code 0; every request is kept in received and printed.
 * Run: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer, with -Dbackend.port (18090)
 * and -Dbackend.config (stubs/backend/remote_config.json) to choose others.
 */
public class BackendServer {
    /** One request as the server got it: its path, form fields and Authorization header. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String authorization;

        Request(String path, Map<String, String> params, String authorization) {
            this.path = path;
            this.params = params;
            this.authorization = authorization;
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject remoteConfig;
    private final Map<String, Long> uids = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port, String configJson) throws IOException {
        remoteConfig = JsonParser.parseString(configJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        received.add(new Request(path, params, exchange.getRequestHeaders().getFirst("Authorization")));
        System.out.println("[backend] " + exchange.getRequestMethod() + " /" + path + " " + params);

        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (path.equals("as/login/v4")) {
            JsonObject data = new JsonObject();
            data.addProperty("uid", uidOf(params.get("uuid")));
            data.addProperty("d", Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())));
            answer.add("data", data);
            if (remoteConfig.has("sys_data")) {
                answer.add("sys_data", remoteConfig.get("sys_data"));
            }
            if (remoteConfig.has("app_data")) {
                answer.addProperty("app_data", Base64.getEncoder().encodeToString(remoteConfig.get("app_data").toString().getBytes(StandardCharsets.UTF_8)));
            }
        } else if (path.equals("ae/rdid") && remoteConfig.has("is_ad_track")) {
            JsonObject data = new JsonObject();
            data.add("is_ad_track", remoteConfig.get("is_ad_track"));
            answer.add("data", data);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A device keeps its uid; a new uuid gets the next one. */
    private synchronized long uidOf(String uuid) {
        Long uid = uids.get(uuid);
        if (uid == null) {
            uid = 100001L + uids.size();
            uids.put(uuid, uid);
        }
        return uid;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("backend.port", "18090"));
        String config = System.getProperty("backend.config", "stubs/backend/remote_config.json");
        new BackendServer(port, new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8));
        System.out.println("[backend] listening on http://localhost:" + port + "/ with " + config);
    }
}
