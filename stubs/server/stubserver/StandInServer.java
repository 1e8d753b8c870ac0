/*
 * Stand-in for the game's servers, which can't be had here: word moderation, the time server and
 * the more-games list. One small HTTP server on this machine answers the paths the app calls; the
 * app's hostnames are pointed at it by the JVM hosts file stubs/server/hosts
 * (-Djdk.net.hosts.file). Data: games.json (the more-games tables) and images/ (their pictures).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private final HttpServer server;
    /** Every word suggestion received, with the path it was posted to under "path". */
    private final List<Map<String, String>> suggestions =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android_connect/", this::moderation);
        server.createContext("/php/time.php", exchange ->
                send(exchange, 200, "application/json", ("{\"time\":" + System.currentTimeMillis() + "}\n").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/php/more_games_DB.php", this::moreGames);
        server.createContext("/images/", this::image);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> suggestions() {
        return suggestions;
    }

    private void moderation(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String word = form.get("word");
        boolean accepted = word != null && !word.trim().isEmpty();
        if (accepted) {
            form.put("path", exchange.getRequestURI().getPath());
            suggestions.add(form);
        }
        send(exchange, 200, "application/json", ("{\"success\":" + (accepted ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void moreGames(HttpExchange exchange) throws IOException {
        JSONArray games = new JSONArray();
        try {
            String table = new JSONObject(new String(readBody(exchange), StandardCharsets.UTF_8)).optString("table_name");
            JSONObject tables = new JSONObject(new String(readResource("/games.json"), StandardCharsets.UTF_8));
            if (tables.has(table)) {
                games = tables.getJSONArray(table);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = "{\"game_images\":" + games + "}";
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        byte[] data = readResource(exchange.getRequestURI().getPath());
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    private static byte[] readResource(String path) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(path);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on its own: port 80 by default (needs root), or the port given. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }
}
