// Stand-in for the game's login server (not rebuilt here): answers the login GET from its query,
// on 127.0.0.1 only. Start it with: java -cp target/classes loginserver.LoginServer <port>
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginServer implements HttpHandler {
    private final HttpServer server;
    private volatile Map<String, String> lastQuery;

    public LoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Code 0 and a page address naming the uid when uid and token are there, code 1 when not. */
    private String answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastQuery = query;
        String uid = query.get("uid");
        String token = query.get("token");
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            return "{\"code\":1,\"msg\":\"uid and token are required\"}";
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "{\"code\":0,\"url\":\"//" + host + "/game/index.html?uid=" + URLEncoder.encode(uid, "UTF-8") + "\"}";
    }

    /** The query of the last login GET that came in. */
    public Map<String, String> getLastQuery() {
        return lastQuery;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(Integer.parseInt(args[0]));
        System.out.println("login stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
