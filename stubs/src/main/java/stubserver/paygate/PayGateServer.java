// Stand-in for the bank pay gateway (POST /CCBIS/ccbMain) that CcbPayPlatform, CcbPayUnionPlatform and
// CcbSharedPursePay send the merchant string to. The gateway is billing, so it is not rebuilt: it keeps
// every order it is sent and answers each one unpaid (no PAYURL).
package stubserver.paygate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayGateServer {
    private final HttpServer server;
    private final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());

    private PayGateServer(HttpServer server) {
        this.server = server;
    }

    public static PayGateServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PayGateServer gate = new PayGateServer(http);
        http.createContext("/CCBIS/ccbMain", gate::order);
        http.start();
        return gate;
    }

    /** The orders received so far, each as its form fields. */
    public List<Map<String, String>> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    public void close() {
        server.stop(0);
    }

    private void order(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        orders.add(fields);
        String orderId = fields.containsKey("ORDERID") ? fields.get("ORDERID") : "";
        String reply = "{\"SUCCESS\":\"false\",\"ERRCODE\":\"UNPAID\",\"ERRMSG\":\"订单未支付\",\"ORDERID\":\""
                + orderId.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
