// A small stand-in for the game's score server (www.bluefin.example). It answers the two
// requests the game makes and keeps the scores in memory only. The emulator reaches it through
// its HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), because
// MicroEmulator's HttpConnection uses java.net.URL. Through a proxy the request line carries the
// absolute URL (GET http://www.bluefin.example/backend/... HTTP/1.1); the JDK server still
// matches contexts on the path alone, so the host name does not matter.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    // Each entry is {name, email, country, score}, in arrival order
    final List<String[]> submissions = new ArrayList<String[]>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Malformed %-escapes never get here: the JDK answers them with 400 itself
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/backend/submitscore.asp")) {
                String name = get(q, "name");
                String score = get(q, "score");
                if (!score.matches("[0-9]{1,9}")) {
                    reply(ex, 400, "Bad score");
                    return;
                }
                synchronized (submissions) {
                    submissions.add(new String[] {name, get(q, "email"), get(q, "country"), score});
                }
                reply(ex, 200, "Thank you " + name + ", your score " + score + " is recorded.");
            } else if (path.equals("/backend/globalhighscore1.asp")) {
                reply(ex, 200, scorecard());
            } else {
                reply(ex, 404, "Not found");
            }
        } finally {
            ex.close();
        }
    }

    // Ten "NAME SCORE~~" entries, highest first, padded with "-", then "{10"
    private String scorecard() {
        List<String[]> sorted;
        synchronized (submissions) {
            sorted = new ArrayList<String[]>(submissions);
        }
        // Stable sort, so equal scores keep arrival order
        Collections.sort(sorted, (a, b) -> Integer.compare(Integer.parseInt(b[3]), Integer.parseInt(a[3])));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            if (i < sorted.size()) {
                sb.append(sorted.get(i)[0]).append(' ').append(sorted.get(i)[3]);
            } else {
                sb.append('-');
            }
            sb.append("~~");
        }
        return sb.append("{10").toString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static String get(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    // The phone reads single-byte chars, so the body goes out as ISO-8859-1
    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes("ISO-8859-1");
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer s = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("ScoreServer listening on 127.0.0.1:" + s.getPort());
    }
}
