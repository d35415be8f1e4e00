/*
 * Stand-in for the app's backend server (the server that commands the cars). Own code, not the
 * product's server: a com.sun.net.httpserver server on 127.0.0.1 at a free port, started in-process
 * by the tests and the start command. Its state lives in memory, seeded from a small data file
 * (System property "standin.data", default stubs/standin/server/data.json). It routes on the command
 * keys exactly as the app sends them: the URL path after the base, URL-decoded ("%2b" -> '+'), looked
 * up as an opaque string (the keys are never decrypted or interpreted). Each reply is flat JSON with
 * code, status and message plus the model's fields, computed from the request and the state
 * (see Commands).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final Commands commands;

    private StandInServer(HttpServer server, Commands commands) {
        this.server = server;
        this.commands = commands;
    }

    /** Binds 127.0.0.1 on a free port, seeds the state from the data file and starts serving. */
    public static StandInServer start() {
        String dataPath = System.getProperty("standin.data", "stubs/standin/server/data.json");
        JsonObject seed;
        try {
            Path path = Paths.get(dataPath);
            seed = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read data file " + dataPath, e);
        }
        Commands commands = new Commands(seed);
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            StandInServer standIn = new StandInServer(server, commands);
            server.createContext("/", standIn::handle);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot bind 127.0.0.1", e);
        }
    }

    /** The base URL the app appends its keys to, with the trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to that phone, or null (what the user would read on the phone). */
    public String lastSmsCode(String phone) {
        return commands.lastSmsCode(phone);
    }

    /** A copy of the stored account (password, phone, tid, token, vin, ...), or null. */
    public Map<String, Object> account(String userName) {
        return commands.account(userName);
    }

    /** Changes the stored app version that the version check replies with. */
    public void setVersion(String ver, String isUpdate) {
        commands.setVersion(ver, isUpdate);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            // getPath() is the decoded path: "%2b" becomes '+', and a literal '+' stays '+'.
            String key = exchange.getRequestURI().getPath();
            while (key.startsWith("/")) {
                key = key.substring(1);
            }
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            Map<String, String> body = parseBody(new String(raw, StandardCharsets.UTF_8));
            if (body == null) {
                System.err.println("[stand-in server] body is not a JSON object, read as {} for " + key);
                body = new LinkedHashMap<>();
            }
            reply = commands.dispatch(key, body);
        } catch (RuntimeException e) {
            System.err.println("[stand-in server] error: " + e);
            reply = Commands.fail("服务器内部错误");
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A flat JSON object as field -> text; an empty body is {}; a body that is not a JSON object is null. */
    private static Map<String, String> parseBody(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text.trim().isEmpty()) {
            return fields;
        }
        JsonElement element;
        try {
            element = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
        if (!element.isJsonObject()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return fields;
    }
}
