// Stand-in: replaces the crash report endpoint (http://logger.reports.example/api) on 127.0.0.1 for running and testing the app on this machine.
package reportendpoint;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers {"status":"OK"} (its {@code status} field) to each {@code POST /api} and keeps the
 * report's JSON body. The app's endpoint host reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings (README).
 */
public class ReportEndpoint implements Closeable {
    public static final int DEFAULT_PORT = 51237;

    public final List<String> reports = new CopyOnWriteArrayList<>();
    public volatile String status = "OK";
    private final HttpServer http;

    public ReportEndpoint(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
