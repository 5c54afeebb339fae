/*
 * Bids from this process with no auction: any readable token gets one bid at the single price set
 * at start, for whatever tagId it names, and the adm is a random UUID rather than ad markup. Win
 * and loss notices, like every path but the auction, are only logged and get an empty body.
 */
package columbus;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Columbus (Xiaomi ad) bidding endpoint (not to be had here), on this machine.
 * An auction (POST colbidding/auction, form field bidToken) reads the ad unit from the token that
 * the Columbus SDK stand-in makes and bids its price for it: one bid with a fresh adm and the win
 * and loss notice URLs (colbidding/win, colbidding/loss on this server, with the macros the app
 * fills in). A request without a readable token gets code 1001 and no bid. Every request is kept
 * in received and printed, the win and loss notices with their query.
 * Run: mvn -q compile exec:java -Dexec.mainClass=columbus.ColumbusBidServer, with -Dcolumbus.port
 * (18093) and -Dcolumbus.price (the bid, 0.8) to choose others.
 */
public class ColumbusBidServer {
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final double price;
    private final HttpServer server;

    public ColumbusBidServer(int port, double price) throws IOException {
        this.price = price;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        received.add(line);
        System.out.println("[columbus] " + line);

        String answer = "";
        if (path.equals("/colbidding/auction")) {
            answer = auction(body, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/colbidding/").toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject auction(String form, String base) {
        JsonObject answer = new JsonObject();
        String tagId = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("bidToken=")) {
                try {
                    // A token that isn't URL-encoded Base64 of JSON with a tagId gives code 1001
                    // and no bid.
                    String token = new String(Base64.getDecoder().decode(URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    System.out.println("[columbus]   bid token: " + token);
                    tagId = JsonParser.parseString(token).getAsJsonObject().get("tagId").getAsString();
                } catch (RuntimeException e) {
                    tagId = null;
                }
            }
        }
        if (tagId == null || tagId.isEmpty()) {
            answer.addProperty("code", 1001);
            answer.addProperty("msg", "no readable bid token");
            return answer;
        }
        JsonObject bid = new JsonObject();
        bid.addProperty("tagId", tagId);
        bid.addProperty("price", price);
        bid.addProperty("adm", UUID.randomUUID().toString());
        bid.addProperty("nurl", base + "win?tagId=" + tagId + "&price=${AUCTION_PRICE}&bidToWin=${AUCTION_BID_TO_WIN}");
        bid.addProperty("lurl", base + "loss?tagId=" + tagId + "&reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}");
        JsonArray bids = new JsonArray();
        bids.add(bid);
        answer.addProperty("code", 0);
        answer.add("bids", bids);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("columbus.port", "18093"));
        double price = Double.parseDouble(System.getProperty("columbus.price", "0.8"));
        new ColumbusBidServer(port, price);
        System.out.println("[columbus] bidding on http://localhost:" + port + "/colbidding/auction at " + price);
    }
}
