// Stand-in for the app and game server (a game's server, not rebuilt here): HTTPS on 127.0.0.1:8080, where
// the test JVM's hosts file points api.example and server.sdkvendor.example, with the key store the JVM is given.
// It keeps the users that register or bind a beanfun id, answers getUID for them, and keeps each beanfun event
// enrolment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class AppServer {
    /** Users by beanfun id, with the fields getUID answers. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
    /** The query of each beanfunevent call. */
    public final List<Map<String, String>> enrolments = new CopyOnWriteArrayList<Map<String, String>>();
    private HttpsServer server;

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/AppServer/register", this::keepUser);
        server.createContext("/AppServer/bindOpenId", this::keepUser);
        server.createContext("/AppServer/getUID", exchange -> {
            Map<String, String> user = users.get(String.valueOf(readForm(exchange).get("openIdbeanfun")));
            reply(exchange, user != null ? user : error("no user for this beanfun id"));
        });
        server.createContext("/GameServer/beanfunevent", exchange -> {
            enrolments.add(parse(exchange.getRequestURI().getRawQuery()));
            reply(exchange, Collections.singletonMap("result", "ok"));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void keepUser(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String beanfunId = form.get("openIdbeanfun");
        if (isEmpty(form.get("uid")) || isEmpty(beanfunId)) {
            reply(exchange, error("uid and openIdbeanfun are required"));
            return;
        }
        Map<String, String> user = new HashMap<String, String>();
        for (String key : new String[] {"userName", "uid", "email", "imei", "openIdbeanfun"}) {
            user.put(key, form.get(key));
        }
        user.put("authKey", UUID.randomUUID().toString());
        users.put(beanfunId, user);
        reply(exchange, Collections.singletonMap("authKey", user.get("authKey")));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> error(String message) {
        return Collections.singletonMap("error_msg", message);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Decodes a query or form body; a name without '=' gets an empty value. */
    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Answers 200 with the values as a JSON object. */
    static void reply(HttpExchange exchange, Map<String, String> values) throws IOException {
        byte[] body = new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
