// Stand-in for the app's web server (not the real one): the API that WebAPIHelper and
// UpdatePrifileActivity call, users held in memory. Run: java stubs/server/ApiServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    // user id -> {username, profile, session id or null}
    public static final Map<String, String[]> users = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final AtomicInteger ids = new AtomicInteger();
    static String base;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static void start(int port) throws IOException {
        base = "http://localhost:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = files.get(path);
        if (body == null) {
            String answer = answer(path, query(exchange.getRequestURI().getRawQuery()), exchange);
            body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String answer(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        if (path.equals("upload.php")) {
            String name = "uploads/" + ids.incrementAndGet() + ".jpg";
            files.put(name, imagePart(exchange));
            return json("path", base + name);
        }
        String id = query.get("user_id");
        if (path.equals("new_user.php")) {
            id = String.valueOf(ids.incrementAndGet());
            users.put(id, new String[]{query.get("username"), "", null});
        }
        String[] user = users.get(id);
        if (user == null) {
            return json("status", "0", "user_id", id, "username", "", "profile", "", "SessionID", "", "msg", "Unknown user");
        }
        switch (path) {
            case "new_user.php":
                return json("status", "1", "user_id", id, "username", user[0], "gender", "", "age", "", "profile", user[1], "msg", "User created");
            case "update_user.php":
                user[2] = String.valueOf(ids.incrementAndGet());
                return json("status", "1", "user_id", id, "username", user[0], "profile", user[1], "SessionID", user[2], "msg", "Session started");
            case "update_userNew.php":
                user[0] = query.get("username");
                user[1] = query.getOrDefault("profile", user[1]);
                return json("status", "1", "user_id", id, "username", user[0], "profile", user[1], "msg", "Profile updated");
            case "find_user.php":
                for (Map.Entry<String, String[]> other : users.entrySet()) {
                    String[] o = other.getValue();
                    if (!other.getKey().equals(id) && o[2] != null) {
                        return json("status", "1", "other_user_id", other.getKey(), "other_session_id", o[2], "other_profile", o[1],
                                "other_username", o[0], "other_age", "", "other_gender", "");
                    }
                }
                return json("status", "0", "msg", "Nobody else is online, try again later");
            case "close_session.php":
                user[2] = null;
                return json("status", "1", "user_id", id, "msg", "Session closed");
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    // the bytes of the multipart part named "image"
    static byte[] imagePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"image\"")) + 4;
        return body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":\"").append(value).append('"');
        }
        return json.append('}').toString();
    }
}
