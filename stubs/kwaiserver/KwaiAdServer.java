package kwaiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Kwai ad SDK's ad server (not to be had here), on this machine. It answers:
 * the ad request (rest/n/adintl/KwaiNetwork/sdk/getSdkAd) with one ad for the request's ad
 * position and ad type at this server's price, or with no ad when the request's bid floor is
 * above that price; the ad's track pings (track, with the action type and the SDK's macros
 * filled in) with "ok"; the API host list (cdn/hosts) that the SDK's network
 * stack fetches when it fails over, naming the host the request came to. The ad's page is a RIAID
 * model (base64 protobuf: key, title, landing URL) for the SDK's interstitial or reward page.
 * Every request is kept in received and printed.
 * Run: mvn -q compile exec:java -Dexec.mainClass=kwaiserver.KwaiAdServer, with -Dkwai.port (18092)
 * and -Dkwai.price (2.50) to choose others.
 */
public class KwaiAdServer {
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final String price;
    private final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer server;

    public KwaiAdServer(int port, String price) throws IOException {
        this.price = price;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        received.add(path + " " + params);
        System.out.println("[kwai-server] " + exchange.getRequestMethod() + " /" + path + " " + params);
        int code = 200;
        String answer;
        try {
            if (path.equals("rest/n/adintl/KwaiNetwork/sdk/getSdkAd")) {
                answer = ad(params, host).toString();
            } else if (path.equals("track")) {
                answer = "ok";
            } else if (path.equals("cdn/hosts")) {
                JsonObject item = new JsonObject();
                item.add("countries", array("GLOBAL"));
                item.add("hosts", array(host));
                item.add("cdnUrls", array("http://" + host + "/cdn/hosts"));
                JsonObject config = new JsonObject();
                config.addProperty("version", 1);
                config.add("configs", new JsonArray());
                config.getAsJsonArray("configs").add(item);
                answer = config.toString();
            } else {
                code = 404;
                answer = "not found";
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One ad for the request's slot, or none when the slot's floor is above this server's price. */
    private JsonObject ad(Map<String, String> params, String host) {
        JsonObject answer = new JsonObject();
        answer.addProperty("llsid", String.valueOf(ids.incrementAndGet()));
        JsonArray ads = new JsonArray();
        JsonObject slot = JsonParser.parseString(params.getOrDefault("imp", "[{}]")).getAsJsonArray().get(0).getAsJsonObject();
        double floor = slot.has("bidfloor") ? slot.get("bidfloor").getAsDouble() : 0;
        if (floor <= Double.parseDouble(price)) {
            String posId = params.getOrDefault("adPosId", "");
            boolean reward = "KN_REWARD_VIDEO".equals(params.get("adType"));
            long creativeId = ids.incrementAndGet();
            String base = "http://" + host + "/";
            JsonArray tracks = new JsonArray();
            String[][] actions = {{"1", "PLAY_TIME"}, {"23", "PLAY_TIME"}, {"400", "PLAY_TIME"},
                    {"1301", "AUCTION_MIN_TO_WIN"}, {"1302", "AUCTION_LOSS"}};
            for (String[] action : actions) {
                JsonObject track = new JsonObject();
                track.addProperty("actionType", Integer.parseInt(action[0]));
                track.add("adTrackUrl", array(base + "track?action=" + action[0] + "&creative=" + creativeId
                        + "&slot=" + (slot.has("id") ? slot.get("id").getAsString() : "") + "&" + action[1].toLowerCase() + "=__" + action[1] + "__"));
                tracks.add(track);
            }
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            field(page, 1, reward ? "alliance_reward_video" : "alliance_interstitial_page");
            field(page, 2, (reward ? "Rewarded ad for " : "Interstitial ad for ") + posId);
            field(page, 3, base + "landing?creative=" + creativeId);
            JsonObject pack = new JsonObject();
            pack.addProperty("riaidBase64Str", Base64.getEncoder().encodeToString(page.toByteArray()));
            JsonObject ad = new JsonObject();
            ad.addProperty("creativeId", creativeId);
            ad.addProperty("campaignId", creativeId / 10);
            ad.addProperty("unitId", posId);
            ad.addProperty("sourceType", 1);
            ad.addProperty("price", price);
            ad.add("adTrackInfo", tracks);
            ad.add("knPackInfo", pack);
            ads.add(ad);
        }
        answer.add("adInfoList", ads);
        return answer;
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** A protobuf string field: its tag, its length as a varint, its bytes. */
    private static void field(ByteArrayOutputStream out, int number, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(number << 3 | 2);
        int length = bytes.length;
        while (length >= 0x80) {
            out.write(length & 0x7f | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(bytes, 0, bytes.length);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("kwai.port", "18092"));
        String price = System.getProperty("kwai.price", "2.50");
        new KwaiAdServer(port, price);
        System.out.println("[kwai-server] listening on http://localhost:" + port + "/, price " + price);
    }
}
