package stubs.skiplus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import stubs.StandInServer;

/**
 * Stand-in for the Ski+ web service (root /ws). Reference data are published to it (PUT of a JSON
 * document to /_publish/name, by {@link #publish} or from the data folder): "stations", "challenges"
 * and "badges" (arrays, served to GET /ws/name?since=ms as {"timestamp", "items"}, the items when
 * published after since), "accounts" (e-mail and password accounts: email, password, firstname,
 * name), "terms" ({"date": "yyyy-MM-dd HH:mm:ss"}, the current terms of use) and "media" (the photos
 * and videos the lifts took of ski passes: mediaLabel, urlGlobal, urlVideo for a video, date in ms,
 * userId of the pass's owner; served to GET /ws/media/{userId}, that user's) and "users" (users who
 * signed in elsewhere, numbered from 1 in order: the fields of a user, with its days in "days"). It
 * keeps users:
 * POST /ws/auth (a provider's user, created on the first time) and /ws/auth/legacy (an account)
 * answer {"statut", "user"}: 0 signed in; -10 a new user, -11 a user whose acceptance predates the
 * terms, -12 an account never signed in, when no acceptance date comes with it; -1 no provider id;
 * -2 unknown e-mail or wrong password. It stores the uploads of known users (POST
 * /ws/tracking/{userId}, /ws/statistic/{userId}, /ws/badge/{userId}: statut 0, else -1) and ranks
 * them on POST /ws/ranking/{userId} from their days at the station idStation (0 for all), by the
 * value whose flag is true (maxSpd, maxAlt, maxDenivele, maxDeniveleJour, maxLength, maxPoints,
 * maxDesc), among the user and the user's friends when uniquementAmis ("friends": published pairs
 * of user ids, [[1, 2], ...]); typePeriode is not used: all days count. GET /ws/friends/{userId}
 * answers the user's friends with their last place (see {@link #friendsOf}).
 */
public class SkiPlusServer extends StandInServer {

    private static final String JSON = "application/json";
    private static final Pattern USER_CALL = Pattern.compile("/ws/(tracking|statistic|badge|ranking)/(\\d+)");
    private static final String[] RANK_VALUES = {"maxSpd", "maxAlt", "maxDenivele", "maxDeniveleJour", "maxLength", "maxPoints", "maxDesc"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, JsonNode> published = new ConcurrentHashMap<>();
    private final Map<String, Long> publishedAt = new ConcurrentHashMap<>();
    private final List<ObjectNode> users = new ArrayList<>();
    /** Uploads by kind ("tracking", "statistic", "badge"), then user id */
    private final Map<String, Map<Integer, List<JsonNode>>> uploads = new ConcurrentHashMap<>();

    public void publish(String name, String json) throws IOException {
        published.put(name, mapper.readTree(json));
        publishedAt.put(name, System.currentTimeMillis());
        if (name.equals("users")) {
            for (JsonNode user : published.get(name)) {
                addUser((ObjectNode) user.deepCopy());
            }
        }
    }

    /** Keeps a user who signed in elsewhere, with the days stored for it ("days") */
    private synchronized void addUser(ObjectNode user) {
        JsonNode days = user.remove("days");
        users.add(user.put("id", users.size() + 1));
        for (JsonNode day : days != null ? days : mapper.createArrayNode()) {
            store("statistic", users.size(), day);
        }
    }

    /** Publishes each "name.json" of {@code folder} under its name. */
    public void publishFolder(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                publish(file.getFileName().toString().replace(".json", ""), Files.readString(file));
            }
        }
    }

    /** @return the stored uploads of one kind ("tracking", "statistic", "badge") of a user, oldest first */
    public synchronized List<JsonNode> uploads(String kind, int userId) {
        return new ArrayList<>(uploads.getOrDefault(kind, Map.of()).getOrDefault(userId, List.of()));
    }

    /** @return the stored users */
    public synchronized List<JsonNode> users() {
        return new ArrayList<>(users);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher userCall = USER_CALL.matcher(path);
        if (method.equals("PUT") && path.startsWith("/_publish/")) {
            publish(path.substring("/_publish/".length()), new String(body(exchange)));
            send(exchange, 204, JSON, new byte[0]);
        } else if (method.equals("GET") && path.matches("/ws/(stations|challenges|badges)")) {
            String name = path.substring("/ws/".length());
            String query = exchange.getRequestURI().getQuery();
            long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
            long at = publishedAt.getOrDefault(name, 0L);
            ObjectNode answer = mapper.createObjectNode().put("timestamp", at);
            answer.set("items", at > since ? published.get(name) : mapper.createArrayNode());
            reply(exchange, answer);
        } else if (method.equals("GET") && path.matches("/ws/media/\\d+")) {
            ArrayNode media = mapper.createArrayNode();
            for (JsonNode entry : published.getOrDefault("media", media)) {
                if (path.equals("/ws/media/" + entry.path("userId").asInt())) {
                    media.add(entry);
                }
            }
            reply(exchange, media);
        } else if (method.equals("GET") && path.matches("/ws/friends/\\d+")) {
            reply(exchange, friendsOf(Integer.parseInt(path.substring("/ws/friends/".length()))));
        } else if (method.equals("POST") && path.equals("/ws/auth")) {
            reply(exchange, auth((ObjectNode) mapper.readTree(body(exchange)), null));
        } else if (method.equals("POST") && path.equals("/ws/auth/legacy")) {
            reply(exchange, legacyAuth(mapper.readTree(body(exchange))));
        } else if (method.equals("POST") && userCall.matches()) {
            int userId = Integer.parseInt(userCall.group(2));
            JsonNode body = mapper.readTree(body(exchange));
            if (userCall.group(1).equals("ranking")) {
                reply(exchange, ranking(userId, body));
            } else {
                reply(exchange, mapper.createObjectNode().put("statut", store(userCall.group(1), userId, body) ? 0 : -1));
            }
        } else {
            send(exchange, 404, JSON, "{}".getBytes());
        }
    }

    private void reply(HttpExchange exchange, JsonNode answer) throws IOException {
        send(exchange, 200, JSON, mapper.writeValueAsBytes(answer));
    }

    private synchronized ObjectNode user(String provider, String providerUserId) {
        for (ObjectNode user : users) {
            if (provider.equals(user.path("provider").asText()) && providerUserId.equals(user.path("providerUserId").asText())) {
                return user;
            }
        }
        return null;
    }

    /** Signs in the user of the body; {@code legacyStatut} is the statut of a missing acceptance for an account */
    private synchronized ObjectNode auth(ObjectNode body, Integer legacyStatut) {
        ObjectNode answer = mapper.createObjectNode();
        String provider = body.path("provider").asText("");
        String providerUserId = body.path("providerUserId").asText("");
        if (provider.isEmpty() || providerUserId.isEmpty()) {
            return answer.put("statut", -1);
        }
        ObjectNode user = user(provider, providerUserId);
        String accepted = body.path("cguAcceptDate").isTextual() ? body.get("cguAcceptDate").asText()
                : user != null && user.path("cguAcceptDate").isTextual() ? user.get("cguAcceptDate").asText() : null;
        String terms = published.containsKey("terms") ? published.get("terms").path("date").asText() : "";
        if (accepted == null) {
            return answer.put("statut", legacyStatut != null ? legacyStatut : user == null ? -10 : -11);
        }
        if (accepted.compareTo(terms) < 0) {
            return answer.put("statut", -11);
        }
        if (user == null) {
            user = mapper.createObjectNode().put("id", users.size() + 1);
            users.add(user);
        }
        for (String field : new String[]{"email", "firstname", "name", "birthdate", "provider", "providerUserId", "lang"}) {
            if (body.hasNonNull(field)) {
                user.set(field, body.get(field));
            }
        }
        user.put("cguAcceptDate", accepted);
        answer.put("statut", 0).set("user", user.deepCopy());
        return answer;
    }

    private ObjectNode legacyAuth(JsonNode body) {
        JsonNode accounts = published.getOrDefault("accounts", mapper.createArrayNode());
        for (JsonNode account : accounts) {
            if (account.path("email").asText().equals(body.path("email").asText())
                    && account.path("password").asText().equals(body.path("password").asText())) {
                ObjectNode user = mapper.createObjectNode().put("provider", "EMAIL").put("providerUserId", account.get("email").asText())
                        .put("email", account.get("email").asText()).put("firstname", account.path("firstname").asText())
                        .put("name", account.path("name").asText());
                if (body.hasNonNull("cguAcceptDate")) {
                    user.set("cguAcceptDate", body.get("cguAcceptDate"));
                }
                return auth(user, -12);
            }
        }
        return mapper.createObjectNode().put("statut", -2);
    }

    private synchronized boolean store(String kind, int userId, JsonNode upload) {
        if (userId < 1 || userId > users.size()) {
            return false;
        }
        List<JsonNode> stored = uploads.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).computeIfAbsent(userId, k -> new ArrayList<>());
        // a track or a day sent again replaces the one of the same date
        String key = kind.equals("badge") ? "idBadge" : "date";
        stored.removeIf(previous -> previous.path(key).equals(upload.path(key)));
        stored.add(upload);
        return true;
    }

    private synchronized JsonNode ranking(int userId, JsonNode request) {
        String value = "maxPoints";
        for (String candidate : RANK_VALUES) {
            if (request.path(candidate).asBoolean()) {
                value = candidate;
            }
        }
        int station = request.path("idStation").asInt();
        List<ObjectNode> ranks = new ArrayList<>();
        for (ObjectNode user : users) {
            int id = user.get("id").asInt();
            if (request.path("uniquementAmis").asBoolean() && id != userId && !friends(userId, id)) {
                continue;
            }
            Map<String, Double> totals = new LinkedHashMap<>();
            for (String name : RANK_VALUES) {
                totals.put(name, 0d);
            }
            boolean skied = false;
            for (JsonNode day : uploads("statistic", id)) {
                if (station != 0 && day.path("stationId").asInt() != station) {
                    continue;
                }
                skied = true;
                totals.merge("maxSpd", day.path("maxSpeed").asDouble(), Math::max);
                totals.merge("maxAlt", day.path("maxAltitude").asDouble(), Math::max);
                totals.merge("maxDenivele", day.path("denivele").asDouble(), Double::sum);
                totals.merge("maxDeniveleJour", day.path("denivele").asDouble(), Math::max);
                totals.merge("maxLength", day.path("distance").asDouble(), Double::sum);
                totals.merge("maxPoints", day.path("pointsBadges").asDouble() + day.path("pointsDenivele").asDouble(), Double::sum);
                totals.merge("maxDesc", day.path("nbDown").asDouble(), Double::sum);
            }
            if (skied) {
                ObjectNode rank = mapper.createObjectNode().put("id", id).put("firstname", user.path("firstname").asText())
                        .put("name", user.path("name").asText());
                totals.forEach(rank::put);
                ranks.add(rank);
            }
        }
        final String by = value;
        ranks.sort(Comparator.comparingDouble((ObjectNode rank) -> -rank.get(by).asDouble()).thenComparingInt(rank -> rank.get("id").asInt()));
        ObjectNode answer = mapper.createObjectNode().put("rank", 0);
        ArrayNode rankings = answer.putArray("rankings");
        for (int i = 0; i < ranks.size(); i++) {
            ObjectNode rank = ranks.get(i).put("rank", i + 1);
            rankings.add(rank);
            if (rank.get("id").asInt() == userId) {
                answer.setAll(rank);
            }
        }
        return answer;
    }

    /**
     * @return the user's friends: first name and last place, the last point of the last track the
     * friend uploaded, else the sample user's "latitude" and "longitude", else 0, 0
     */
    private synchronized ArrayNode friendsOf(int userId) {
        ArrayNode friends = mapper.createArrayNode();
        for (ObjectNode user : users) {
            int id = user.get("id").asInt();
            if (id == userId || !friends(userId, id)) {
                continue;
            }
            List<JsonNode> tracks = uploads("tracking", id);
            JsonNode points = tracks.isEmpty() ? mapper.createArrayNode() : tracks.get(tracks.size() - 1).path("track");
            JsonNode last = points.path(points.size() - 1);
            friends.addObject().put("firstName", user.path("firstname").asText())
                    .put("latitude", last.path("lat").asDouble(user.path("latitude").asDouble()))
                    .put("longitude", last.path("lng").asDouble(user.path("longitude").asDouble()));
        }
        return friends;
    }

    private boolean friends(int userId, int otherId) {
        for (JsonNode pair : published.getOrDefault("friends", mapper.createArrayNode())) {
            int first = pair.path(0).asInt();
            int second = pair.path(1).asInt();
            if (first == userId && second == otherId || first == otherId && second == userId) {
                return true;
            }
        }
        return false;
    }
}
