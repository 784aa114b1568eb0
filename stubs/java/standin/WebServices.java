// Stand-in for the app's three HTTPS web services (noise monitor, complaint office, geocoding),
// served by one local server on 127.0.0.1:443 that computes its answers from stubs/data/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServices {
    static final Path DATA = Path.of("stubs", "data");
    private static final Path KEY_STORE = Path.of("stubs", "server.p12");
    private static final char[] PASSWORD = "stubpass".toCharArray();
    private static final int PORT = 443;
    private static boolean started;

    private WebServices() {
    }

    /** Starts the server once per JVM; later calls, or a port this JVM already bound, do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "standin-web-services");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", WebServices::handle);
            // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (BindException e) {
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in web services did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in web services listening on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** The complaints accepted so far, oldest first, each as its Key=Value pairs in sent order. */
    public static List<Map<String, String>> receivedComplaints() {
        return NoiseOffice.received();
    }

    /** Forgets the accepted complaints; the running number starts at 1 again. */
    public static void clearComplaints() {
        NoiseOffice.clear();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed");
            } else if (path.equals("/Mess/StatAirportTag.php")) {
                send(exchange, 200, "text/plain", NoiseMonitor.nightflights(query));
            } else if (path.equals("/StationsListe.php")) {
                send(exchange, 200, "text/plain", NoiseMonitor.stations(query));
            } else if (path.equals("/AppEvent.php")) {
                send(exchange, 200, "text/plain", NoiseMonitor.noiseEvents(query));
            } else if (path.equals("/BeschApp.php")) {
                send(exchange, 200, "text/plain", NoiseOffice.complaint(query));
            } else if (path.equals("/maps/api/geocode/json")) {
                send(exchange, 200, "application/json", Geocoder.geocode(query));
            } else {
                send(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "stand-in error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters with percent-escapes decoded; a '+' stays a '+' (Base64 needs it). */
    static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** The rows of a data file below its header line, split at commas and trimmed. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            rows.add(fields);
        }
        return rows;
    }
}
