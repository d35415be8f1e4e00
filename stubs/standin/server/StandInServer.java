/*
 * Stand-in for the app's backend server (the server that commands the cars). Own code, not the
 * product's server: a com.sun.net.httpserver server on 127.0.0.1 at a free port, started in-process
 * by the tests and the start command. Its state lives in memory, seeded from a small data file
 * (System property "standin.data", default stubs/standin/server/data.json). It routes on the command
 * keys exactly as the app sends them: the request target after the base, URL-decoded ("%2b" -> '+'),
 * looked up as an opaque string (the keys are never decrypted or interpreted). Bodies are read as JSON,
 * form fields or multipart parts. Each reply is flat JSON with code, status and message plus the
 * model's fields, computed from the request and the state (see Commands and its command groups);
 * GET files/<name> serves the files beside the data file.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final Commands commands;

    private static final String FILES = "files/";

    private StandInServer(HttpServer server, Commands commands) {
        this.server = server;
        this.commands = commands;
    }

    /** Binds 127.0.0.1 on a free port, seeds the state from the data file and starts serving. */
    public static StandInServer start() {
        Commands commands = new Commands(Commands.read(Commands.dataFile()));
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            StandInServer standIn = new StandInServer(server, commands);
            commands.url = standIn.url();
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

    /** A command group of the server (CarCommands, MusicCommands, ...), for tests to read its state. */
    public <T> T module(Class<T> type) {
        return commands.module(type);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            // The request target as it arrives: a plain path after a base ending in '/' starts with "//",
            // which a URI would read as a host. Decoded like a path: "%2b" becomes '+', a '+' stays '+'.
            String target = exchange.getRequestURI().toString();
            int query = target.indexOf('?');
            String key = target.substring(0, query < 0 ? target.length() : query);
            while (key.startsWith("/")) {
                key = key.substring(1);
            }
            key = new URI("/" + key).getPath().substring(1);
            if (key.startsWith(FILES)) {
                serveFile(exchange, key.substring(FILES.length()));
                return;
            }
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            Map<String, String> body;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                body = parseForm(new String(raw, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                body = parseMultipart(raw, exchange.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i)^.*boundary=", ""));
            } else {
                body = parseBody(new String(raw, StandardCharsets.UTF_8));
            }
            if (body == null) {
                System.err.println("[stand-in server] body is not a JSON object, read as {} for " + key);
                body = new LinkedHashMap<>();
            }
            if (query >= 0) {
                body.putAll(parseForm(target.substring(query + 1)));
            }
            reply = commands.dispatch(key, body);
        } catch (RuntimeException | URISyntaxException e) {
            System.err.println("[stand-in server] error: " + e);
            reply = Commands.fail("服务器内部错误");
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** GET files/<name>: a file of the folder "files" beside the data file (songs, lyrics, pictures). */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path dir = Commands.dataFile().resolveSibling("files");
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** a=1&b=2, URL-decoded. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Each part of a multipart body as name -> its content as text (file parts too). */
    private static Map<String, String> parseMultipart(byte[] raw, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String fieldName = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            fields.put(fieldName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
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
