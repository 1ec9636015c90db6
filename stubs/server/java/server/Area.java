package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the STAND-IN for the app's remote servers: the base of one area's endpoints. It reads the
 * request's parameters (query and form body) and writes the shapes the app parses: the JSON envelope
 * {ec, em, da} of the Retrofit APIs, the msgpack array [errorCode, message, countryCode, body...] of the
 * td=pack posts, and plain files.
 */
public abstract class Area implements HttpHandler {
    /** This area's data files: stubs/server/data/NAME. */
    protected final File dir;
    private final ReplacementServer server;

    protected Area(ReplacementServer server, String name) {
        this.server = server;
        this.dir = new File(server.data, name);
    }

    public final Area at(String... paths) {
        for (String path : paths) {
            server.http.createContext(path, this);
        }
        return this;
    }

    /** Answers one request; path is the URL path, params the query and form fields. */
    protected abstract void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException;

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            answer(exchange, exchange.getRequestURI().getPath(), params);
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    protected static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The Retrofit APIs' envelope: {"ec": errorCode, "em": message, "da": data}. */
    protected static void json(HttpExchange exchange, int errorCode, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("ec", errorCode);
        envelope.put("em", message);
        envelope.put("da", data);
        send(exchange, 200, "application/json", new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The td=pack answer: one msgpack array [errorCode, message, countryCode, body...]. */
    protected static void pack(HttpExchange exchange, int errorCode, String message, String countryCode, Object... body)
            throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(3 + body.length);
        packer.packInt(errorCode);
        packer.packString(message);
        packer.packString(countryCode);
        for (Object value : body) {
            packValue(packer, value);
        }
        send(exchange, 200, "application/octet-stream", packer.toByteArray());
    }

    private static void packValue(MessageBufferPacker packer, Object value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else if (value instanceof Boolean) {
            packer.packBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Long) {
            packer.packLong(((Number) value).longValue());
        } else if (value instanceof Number) {
            packer.packDouble(((Number) value).doubleValue());
        } else if (value instanceof List) {
            packer.packArrayHeader(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                packValue(packer, item);
            }
        } else if (value instanceof Object[]) {
            packer.packArrayHeader(((Object[]) value).length);
            for (Object item : (Object[]) value) {
                packValue(packer, item);
            }
        } else {
            packer.packString(value.toString());
        }
    }

    protected static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
