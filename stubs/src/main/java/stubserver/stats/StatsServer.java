// Replacement for the jump platform's statistics server (StoreConfig's stats URL), which the store's
// StatisticClient posts its events to as JSON {"header":{...},"events":[...]}. It keeps each batch it
// is sent and answers with the number of batches kept.
package stubserver.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StatsServer {
    private final HttpServer server;
    private final List<String> batches = new ArrayList<>();

    private StatsServer(HttpServer server) {
        this.server = server;
    }

    public static StatsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StatsServer stats = new StatsServer(http);
        http.createContext("/", stats::receive);
        http.start();
        return stats;
    }

    /** The JSON batches received so far, as sent. */
    public synchronized List<String> batches() {
        return new ArrayList<>(batches);
    }

    public void close() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        try (InputStream in = exchange.getRequestBody()) {
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
        }
        int kept;
        synchronized (this) {
            batches.add(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            kept = batches.size();
        }
        byte[] body = ("{\"code\":0,\"kept\":" + kept + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
