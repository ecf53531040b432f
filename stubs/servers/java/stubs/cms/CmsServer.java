package stubs.cms;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import stubs.StandInServer;

/**
 * Stand-in for the resort's content API (the CMS). Content is published to it, by PUT of a
 * document to /_publish/path or by {@link #publish}, and served back by GET of the path: JSON in
 * the API's envelope {"success": true, "data": ...}, anything else (images) as it is; a path not
 * published answers 404. What the app sends (POST, PUT, DELETE) is stored and can be read back
 * with {@link #received} or GET /_received/path.
 */
public class CmsServer extends StandInServer {

    private static final String JSON = "application/json";

    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    /** Publishes the JSON {@code data} at {@code path} (with its query, if any), e.g. "/api/weather/3". */
    public void publish(String path, String data) {
        publish(path, data.getBytes(StandardCharsets.UTF_8), JSON);
    }

    public void publish(String path, byte[] content, String contentType) {
        documents.put(path, content);
        types.put(path, contentType);
    }

    /** @return the bodies the app sent to {@code path}, oldest first */
    public List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    /**
     * Publishes every file under {@code folder} at its relative path (a "x.json" file at "x"; a
     * "_" in a file name stands for "?" so a query can be given).
     */
    public void publishFolder(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(f -> Files.isRegularFile(f) && !f.getFileName().toString().startsWith("."))::iterator) {
                String path = "/" + folder.relativize(file).toString().replace('\\', '/').replace('_', '?');
                boolean json = path.endsWith(".json");
                publish(json ? path.substring(0, path.length() - 5) : path, Files.readAllBytes(file),
                        json ? JSON : Objects.requireNonNullElse(Files.probeContentType(file), "application/octet-stream"));
            }
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String key = query == null ? path : path + "?" + query;
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/_received/")) {
            List<String> bodies = received(key.substring("/_received".length()));
            send(exchange, 200, JSON, ("[" + String.join(",", bodies) + "]").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET")) {
            byte[] content = documents.containsKey(key) ? documents.get(key) : documents.get(path);
            String type = types.containsKey(key) ? types.get(key) : types.get(path);
            if (content == null) {
                send(exchange, 404, JSON, "{\"success\": false, \"message\": \"Not found\"}".getBytes(StandardCharsets.UTF_8));
            } else if (JSON.equals(type)) {
                send(exchange, 200, JSON, envelope(new String(content, StandardCharsets.UTF_8)));
            } else {
                send(exchange, 200, type, content);
            }
        } else if (method.equals("PUT") && path.startsWith("/_publish/")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            publish(key.substring("/_publish".length()), body(exchange), type == null || type.startsWith(JSON) ? JSON : type);
            send(exchange, 204, JSON, new byte[0]);
        } else {
            received.computeIfAbsent(key, k -> new ArrayList<>()).add(new String(body(exchange), StandardCharsets.UTF_8));
            send(exchange, 200, JSON, envelope("null"));
        }
    }

    private static byte[] envelope(String data) {
        return ("{\"success\": true, \"data\": " + data + "}").getBytes(StandardCharsets.UTF_8);
    }
}
