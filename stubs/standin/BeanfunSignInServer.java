// Stand-in for the beanfun sign-in service (a sign-in service, not rebuilt here): HTTPS on 127.0.0.1:443, where
// the test JVM's hosts file points tw.openid.beanfun.com, with the key store the JVM is given. It answers the
// user API for the access tokens it has been given users for, and an empty object for any other token.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class BeanfunSignInServer {
    private final Map<String, Map<String, String>> usersByToken = new ConcurrentHashMap<String, Map<String, String>>();
    private HttpsServer server;

    /** The user that a sign-in ending in this access token belongs to. */
    public void addUser(String accessToken, String userId, String email) {
        Map<String, String> user = new HashMap<String, String>();
        user.put("user_id", userId);
        user.put("email", email);
        usersByToken.put(accessToken, user);
    }

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/openid/api/User", exchange -> {
            String token = AppServer.parse(exchange.getRequestURI().getRawQuery()).get("token");
            Map<String, String> user = token == null ? null : usersByToken.get(token);
            AppServer.reply(exchange, user != null ? user : Collections.<String, String>emptyMap());
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
