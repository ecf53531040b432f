package stubs.signin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StandInServer;

/**
 * Stand-in for the sign-in service of the login module (LoginManager). Accounts are registered in
 * it ({@link #register}, or the file stubs/servers/data/signin/accounts.json at start). POST
 * /signin {"username", "password"} answers {"profile": {..., "token"}} and opens a session, or 401;
 * POST /token with "Authorization: Bearer token" answers the profile with a new token (the old one
 * ends), or {"redirect": url} when the account must visit a page first, or 403 for a token it does
 * not know; POST /logout ends the session (403 for a token it does not know).
 */
public class SignInServer extends StandInServer {

    private static final String JSON = "application/json";

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private final Map<String, String> pagesToVisit = new ConcurrentHashMap<>();
    /** token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** @param profile the profile's fields (email, firstname, lastname, birthdate, providerType) */
    public void register(String username, String password, Map<String, String> profile) {
        passwords.put(username, password);
        Map<String, String> fields = new LinkedHashMap<>(profile);
        fields.put("username", username);
        profiles.put(username, fields);
    }

    /** Registers the accounts of {@code file}: [{"username", "password", "profile": {...}}, ...]. */
    @SuppressWarnings("unchecked")
    public void registerFile(Path file) throws IOException {
        if (Files.exists(file)) {
            for (Map<String, Object> account : (List<Map<String, Object>>) mapper.readValue(file.toFile(), List.class)) {
                register((String) account.get("username"), (String) account.get("password"),
                        (Map<String, String>) account.get("profile"));
            }
        }
    }

    /** Makes the service ask {@code username} to visit {@code url} (null: no more) before giving a token. */
    public void askToVisit(String username, String url) {
        if (url == null) {
            pagesToVisit.remove(username);
        } else {
            pagesToVisit.put(username, url);
        }
    }

    /** @return true when {@code username} has an open session */
    public boolean isSignedIn(String username) {
        return sessions.containsValue(username);
    }

    /** Ends the sessions of {@code username}, as a session that expires. */
    public void endSessions(String username) {
        sessions.values().removeIf(username::equals);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, JSON, new byte[0]);
        } else if (path.endsWith("/signin")) {
            Map<?, ?> credentials = mapper.readValue(body(exchange), Map.class);
            Object username = credentials.get("username");
            String password = username != null ? passwords.get(username) : null;
            if (password == null || !password.equals(credentials.get("password"))) {
                answer(exchange, 401, Map.of("message", "Wrong user name or password"));
            } else {
                answer(exchange, 200, Map.of("profile", session((String) username)));
            }
        } else if (path.endsWith("/token") || path.endsWith("/logout")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null ? authorization.replaceFirst("^Bearer ", "") : "";
            String username = sessions.remove(token);
            if (username == null) {
                answer(exchange, 403, Map.of("message", "Unknown session"));
            } else if (path.endsWith("/logout")) {
                send(exchange, 204, JSON, new byte[0]);
            } else if (pagesToVisit.containsKey(username)) {
                sessions.put(token, username);
                answer(exchange, 200, Map.of("redirect", pagesToVisit.get(username)));
            } else {
                answer(exchange, 200, Map.of("profile", session(username)));
            }
        } else {
            send(exchange, 404, JSON, new byte[0]);
        }
    }

    /** @return the profile of {@code username} with the token of a new session */
    private Map<String, String> session(String username) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        Map<String, String> profile = new LinkedHashMap<>(profiles.get(username));
        profile.put("token", token);
        return profile;
    }

    private void answer(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, JSON, mapper.writeValueAsBytes(body));
    }
}
