/*
 * Stand-in for the app's services (aircraft list, airports, app version and APK, registry search,
 * aircraft flights, flight history), which can't be reached here: one small HTTP server on one local
 * port. The app keeps its fixed addresses; the JVM's proxy settings (http.proxyHost/http.proxyPort)
 * send its requests here as absolute URIs, and the server routes on the path. Each answer is computed
 * from the request and the data files in stubs/server/data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    private final HttpServer server;
    private final Path data;

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, data);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        byte[] body;
        try {
            if (path.endsWith("/AircraftList.json")) {
                body = utf8(aircraftList(query));
            } else if (path.equals("/airports")) {
                body = Files.readAllBytes(data.resolve("airports.json"));
            } else if (path.equals("/interface/get_last_appversion.ashx")) {
                body = utf8(lastVersion(exchange.getRequestHeaders().getFirst("Host")));
            } else if (path.startsWith("/download/")) {
                body = Files.readAllBytes(data.resolve(path.substring("/download/".length())));
            } else if (path.equals("/api/search")) {
                body = utf8(search(query.getOrDefault("keyword", "")));
            } else if (path.startsWith("/api/detail/")) {
                body = utf8(flights(path.substring("/api/detail/".length())));
            } else if (path.startsWith("/flight/history/")) {
                body = utf8(history(path.substring("/flight/history/".length()), query));
            } else {
                body = null;
            }
        } catch (IOException | RuntimeException e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /**
     * The aircraft of the chosen feed (all without one) inside the requested bounds, of the custom
     * type fCdsQ (1: general aviation registered in China, 2: all general aviation), with the feeds
     * to choose from, the data version and the server time.
     */
    private String aircraftList(Map<String, String> query) throws IOException {
        JSONObject all = json("aircraft.json");
        JSONArray acList = new JSONArray();
        for (Object item : all.getJSONArray("acList")) {
            JSONObject aircraft = (JSONObject) item;
            if (query.containsKey("feed") && aircraft.getIntValue("Feed") != Integer.parseInt(query.get("feed"))) continue;
            if (query.containsKey("fNBnd") && !inBounds(aircraft, query)) continue;
            String type = query.getOrDefault("fCdsQ", "0");
            if (!type.equals("0") && !aircraft.getBooleanValue("GA")) continue;
            if (type.equals("1") && !"China".equals(aircraft.getString("Cou"))) continue;
            acList.add(aircraft);
        }
        JSONObject reply = new JSONObject(true);
        long now = System.currentTimeMillis();
        reply.put("acList", acList);
        reply.put("feeds", all.getJSONArray("feeds"));
        reply.put("lastDv", String.valueOf(now));
        reply.put("stm", now);
        return reply.toJSONString();
    }

    private static boolean inBounds(JSONObject aircraft, Map<String, String> query) {
        if (aircraft.get("Lat") == null || aircraft.get("Long") == null) return false;
        double lat = aircraft.getDoubleValue("Lat"), lng = aircraft.getDoubleValue("Long");
        return lat <= Double.parseDouble(query.get("fNBnd")) && lat >= Double.parseDouble(query.get("fSBnd"))
                && lng >= Double.parseDouble(query.get("fWBnd")) && lng <= Double.parseDouble(query.get("fEBnd"));
    }

    /** The newest version, its notes, and the APK's address on the host that was asked. */
    private String lastVersion(String host) throws IOException {
        JSONObject version = json("version.json");
        JSONObject m = new JSONObject(true);
        m.put("version", version.getString("version"));
        m.put("url", "http://" + host + "/download/" + version.getString("apk"));
        m.put("description", version.getString("description"));
        JSONObject reply = new JSONObject(true);
        reply.put("R", "1600");
        reply.put("M", m);
        return reply.toJSONString();
    }

    /** Registry records whose registration or owner holds the keyword, without their flights. */
    private String search(String keyword) throws IOException {
        JSONArray found = new JSONArray();
        String needle = keyword.trim().toLowerCase();
        for (Object item : JSON.parseArray(new String(Files.readAllBytes(data.resolve("registry.json")), StandardCharsets.UTF_8))) {
            JSONObject record = (JSONObject) item;
            if (!needle.isEmpty() && (record.getString("registration").toLowerCase().contains(needle)
                    || record.getString("registeredOwners").toLowerCase().contains(needle))) {
                JSONObject result = (JSONObject) record.clone();
                result.remove("flights");
                found.add(result);
            }
        }
        return found.toJSONString();
    }

    /** The flights of the aircraft with that aircraftID. */
    private String flights(String aircraftId) throws IOException {
        for (Object item : JSON.parseArray(new String(Files.readAllBytes(data.resolve("registry.json")), StandardCharsets.UTF_8))) {
            JSONObject record = (JSONObject) item;
            if (record.getString("aircraftID").equals(aircraftId)) {
                JSONObject reply = new JSONObject();
                reply.put("flights", record.getJSONArray("flights"));
                return reply.toJSONString();
            }
        }
        return null;
    }

    /** The track points of that ICAO address whose time lies between start and end (epoch seconds). */
    private String history(String icao, Map<String, String> query) throws IOException {
        long start = Long.parseLong(query.get("start")), end = Long.parseLong(query.get("end"));
        JSONArray points = json("history.json").getJSONArray(icao);
        JSONArray found = new JSONArray();
        if (points == null) return found.toJSONString();
        for (Object item : points) {
            JSONObject point = (JSONObject) item;
            long time = LocalDateTime.parse(point.getString("Time")).atZone(ZoneId.systemDefault()).toEpochSecond();
            if (time >= start && time <= end) found.add(point);
        }
        return found.toJSONString();
    }

    private JSONObject json(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    private static byte[] utf8(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
