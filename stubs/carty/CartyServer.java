/*
 * Plays the ad network's servers from this process. Each bid request gets one bid at the single
 * eCPM fixed at start, whatever is asked. The open call gets back only the app_uid and a privacy
 * link, and event, crash and reward calls get nothing but a code of 0. Notices, trackers and
 * clicks are only logged and answered with an empty 200, and the creatives are made up here.
 */
package carty;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Carty ad network's servers (not to be had here), on this machine. It speaks the
 * Carty SDK's own formats: the bodies of the open config (api/open), bid (sdk/bid), event and crash
 * upload (api/ev) and reward callback (reward/callback) come gzipped as Base64 of AES-GCM (a
 * 12-byte IV, then the ciphertext and tag) under the key of the CartySdkAesKey meta-data, and are
 * answered the same way, without gzip. A bid is answered for the request's own placement at the
 * eCPM of the setting carty.ecpm: a banner request (one with a size) gets an HTML page, a
 * full-screen request a VAST ad whose media is this server's WAV sound and whose end card its HTML
 * page. The win, loss, impression and click URLs of the bid, the VAST trackers and the creatives
 * are served here too. Every request is kept in received and printed.
 * Run: mvn -q compile exec:java -Dexec.mainClass=carty.CartyServer, with -Dcarty.port (18091),
 * -Dcarty.ecpm (2.0) and -Dcarty.manifest (src/main/AndroidManifest.xml, where the key is read).
 */
public class CartyServer {
    /** Seconds of the VAST media. */
    static final int MEDIA_SECONDS = 5;

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final byte[] key;
    private final double ecpm;
    private final HttpServer server;

    public CartyServer(int port, byte[] key, double ecpm) throws IOException {
        this.key = key;
        this.ecpm = ecpm;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The Base64 key of the app's CartySdkAesKey meta-data in its manifest. */
    public static byte[] keyFromManifest(String manifestPath) throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get(manifestPath)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:name=\"CartySdkAesKey\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) {
            throw new IOException("no CartySdkAesKey meta-data in " + manifestPath);
        }
        return Base64.getDecoder().decode(m.group(1));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
        JsonObject answer = null;
        byte[] bytes;
        String type = "text/plain; charset=utf-8";
        try {
            if (path.equals("/api/open") || path.equals("/sdk/bid") || path.equals("/api/ev") || path.equals("/reward/callback")) {
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    raw = gunzip(raw);
                }
                JsonObject request = JsonParser.parseString(decrypt(new String(raw, StandardCharsets.US_ASCII))).getAsJsonObject();
                line += " " + summary(path, request);
                answer = answer(path, request, base);
                bytes = encrypt(answer.toString()).getBytes(StandardCharsets.US_ASCII);
            } else if (path.equals("/creative/media")) {
                bytes = silentWav(MEDIA_SECONDS);
                type = "audio/wav";
            } else if (path.equals("/creative/banner") || path.equals("/creative/endcard") || path.equals("/landing")) {
                bytes = page(path.substring(path.lastIndexOf('/') + 1), query).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                // Notices and trackers: win, loss, imp, click, vast/*.
                bytes = new byte[0];
            }
        } catch (Exception e) {
            line += " -> bad request: " + e;
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            log(line);
            return;
        }
        log(line + (answer == null ? "" : " -> " + answerSummary(path, answer)));
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private void log(String line) {
        received.add(line);
        System.out.println("[carty] " + line);
    }

    private JsonObject answer(String path, JsonObject request, String base) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (path.equals("/api/open")) {
            JsonObject context = new JsonObject();
            context.addProperty("app_uid", string(request, "sdk", "app_uid"));
            answer.add("context", context);
            answer.addProperty("privacy_url", base + "/landing?page=privacy");
        } else if (path.equals("/sdk/bid")) {
            JsonObject placement = request.getAsJsonObject("placement");
            String pid = placement.get("placement_uid").getAsString();
            int w = placement.has("w") ? placement.get("w").getAsInt() : 0;
            int h = placement.has("h") ? placement.get("h").getAsInt() : 0;
            String requestId = request.has("id") ? request.get("id").getAsString() : "";
            answer = bidAnswer(base, pid, w, h, requestId);
        }
        return answer;
    }

    /** One bid for the placement: an HTML banner for a sized request, else a VAST ad. */
    private JsonObject bidAnswer(String base, String pid, int w, int h, String requestId) {
        boolean banner = w > 0 && h > 0;
        // No auction takes place. The price is always the eCPM given at start, written into the
        // win and impression URLs as fixed text (2.0 becomes 2.00) instead of a price macro. Only
        // the loss URL leaves a macro, ${AUCTION_LOSS}, for the SDK to fill.
        String price = String.format(Locale.US, "%.2f", ecpm);
        String q = "?pid=" + pid + "&id=" + requestId;
        JsonObject bid = new JsonObject();
        bid.addProperty("price", ecpm);
        bid.addProperty("crid", "carty-" + pid);
        bid.addProperty("exp", 1800);
        bid.addProperty("nurl", base + "/win" + q + "&price=" + price);
        bid.addProperty("burl", base + "/imp" + q + "&price=" + price);
        bid.addProperty("lurl", base + "/loss" + q + "&code=${AUCTION_LOSS}");
        JsonObject ext = new JsonObject();
        JsonArray clicks = new JsonArray();
        clicks.add(base + "/click" + q);
        ext.add("clkurl", clicks);
        bid.add("ext", ext);
        if (banner) {
            bid.addProperty("mtype", 1);
            bid.addProperty("adm", page("banner", "pid=" + pid + "&ecpm=" + price));
        } else {
            bid.addProperty("mtype", 2);
            bid.addProperty("adm", vast(base, pid, price));
        }
        JsonObject seat = new JsonObject();
        JsonArray bids = new JsonArray();
        bids.add(bid);
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        JsonObject payload = new JsonObject();
        payload.add("seatbid", seats);
        JsonObject adconf = new JsonObject();
        adconf.addProperty("w", w);
        adconf.addProperty("h", h);
        JsonObject context = new JsonObject();
        context.addProperty("placement", pid);
        JsonObject answer = new JsonObject();
        answer.add("context", context);
        answer.add("payload", payload);
        answer.add("adconf", adconf);
        return answer;
    }

    /**
     * The media is a WAV sound rather than a video, and only start and complete are tracked.
     */
    private static String vast(String base, String pid, String price) {
        String q = "?pid=" + pid;
        return "<VAST version=\"3.0\"><Ad id=\"carty-" + pid + "\"><InLine><AdSystem>carty-replacement</AdSystem>"
                + "<AdTitle>Carty ad for " + pid + "</AdTitle>"
                + "<Impression>" + base + "/vast/impression" + q + "</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:0" + MEDIA_SECONDS + "</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + base + "/vast/start" + q + "</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/vast/complete" + q + "</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>" + base + "/landing" + q + "</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\">" + base + "/creative/media" + q + "</MediaFile></MediaFiles>"
                + "</Linear></Creative><Creative><CompanionAds><Companion width=\"320\" height=\"480\">"
                + "<IFrameResource>" + base + "/creative/endcard" + q + "</IFrameResource>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** A plain page naming what it is, for the banner, the end card and the landing page. */
    private static String page(String kind, String query) {
        String text = (kind + " " + (query == null ? "" : query)).replace('&', ' ').replace('<', ' ');
        return "<html><body style=\"margin:0;background:#1565c0;color:#ffffff;font:16px sans-serif;"
                + "display:flex;align-items:center;justify-content:center;height:100%\">Carty test ad: " + text + "</body></html>";
    }

    /** seconds of silence as 8 kHz, 8-bit mono PCM in a WAV file. */
    static byte[] silentWav(int seconds) {
        // The media is silence, not an ad. Unsigned 8-bit samples at 128 sit at the zero level,
        // and 5 seconds at 8000 a second give 40000 data bytes after a 44-byte header, so the RIFF
        // size written is 36 + 40000.
        int rate = 8000;
        int size = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + size);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + size);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, rate);
        writeInt(out, rate);
        out.write(1);
        out.write(0);
        out.write(8);
        out.write(0);
        writeAscii(out, "data");
        writeInt(out, size);
        for (int i = 0; i < size; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    private static String summary(String path, JsonObject request) {
        if (path.equals("/sdk/bid")) {
            return "placement " + request.get("placement");
        }
        if (path.equals("/reward/callback")) {
            return "placement " + request.get("placement");
        }
        if (path.equals("/api/ev")) {
            StringBuilder sb = new StringBuilder("events");
            JsonArray events = request.has("cb") ? request.getAsJsonArray("cb") : new JsonArray();
            for (JsonElement e : events) {
                JsonObject event = e.getAsJsonObject();
                sb.append(' ').append(event.has("eid") ? event.get("eid").getAsString() : "?");
                if (event.has("eid") && event.get("eid").getAsInt() == 100) {
                    sb.append("(crash)");
                }
            }
            return sb.toString();
        }
        return "app " + string(request, "sdk", "app_uid") + " (" + string(request, "app", "bundle") + ") sdk " + string(request, "sdk", "sdkv");
    }

    private static String answerSummary(String path, JsonObject answer) {
        if (path.equals("/sdk/bid")) {
            JsonObject bid = answer.getAsJsonObject("payload").getAsJsonArray("seatbid").get(0).getAsJsonObject()
                    .getAsJsonArray("bid").get(0).getAsJsonObject();
            return "bid price " + bid.get("price") + " mtype " + bid.get("mtype");
        }
        return answer.toString();
    }

    private static String string(JsonObject request, String object, String field) {
        JsonObject o = request.has(object) && request.get(object).isJsonObject() ? request.getAsJsonObject(object) : null;
        return o != null && o.has(field) ? o.get(field).getAsString() : "";
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private String decrypt(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("carty.port", "18091"));
        double ecpm = Double.parseDouble(System.getProperty("carty.ecpm", "2.0"));
        String manifest = System.getProperty("carty.manifest", "src/main/AndroidManifest.xml");
        new CartyServer(port, keyFromManifest(manifest), ecpm);
        System.out.println("[carty] listening on http://localhost:" + port + "/ (eCPM " + ecpm + ", key from " + manifest + ")");
    }
}
