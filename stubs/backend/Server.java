// Stand-in for the app's backend server: a small HTTP(S) server that answers the app's calls on every host name it uses.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start: java -cp CLASSPATH [-Dbackend.keystore=target/backend/keystore.p12] backend.Server
 * Settings (system properties): backend.https.port (443), backend.http.port (80), backend.bind (127.0.0.1),
 * backend.keystore (PKCS12 made by certs.sh; without it only HTTP runs), backend.keystore.password (changeit),
 * backend.seed (stubs/backend/seed.json), backend.exitOnStdinEof (true: stop when standard input closes).
 */
public class Server {
    static final String API = "/freerechargeapi/apiv1/index.php/";
    static final String MAIN = "/api/main.php";

    public static void main(String[] args) throws Exception {
        String bind = System.getProperty("backend.bind", "127.0.0.1");
        int httpsPort = Integer.getInteger("backend.https.port", 443);
        int httpPort = Integer.getInteger("backend.http.port", 80);
        JsonObject seed;
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("backend.seed", "stubs/backend/seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        final Store store = new Store(seed);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(store, exchange);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        String keystore = System.getProperty("backend.keystore");
        if (keystore != null) {
            char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
            System.out.println("backend stand-in: https://" + bind + ":" + httpsPort);
        } else {
            System.out.println("backend stand-in: no -Dbackend.keystore, HTTPS is off");
        }
        System.out.println("backend stand-in: http://" + bind + ":" + httpPort);
        if (Boolean.getBoolean("backend.exitOnStdinEof")) {
            // Started by BackendListener: its JVM holds our standard input, so EOF means it has gone.
            Thread watcher = new Thread() {
                @Override
                public void run() {
                    try {
                        while (System.in.read() >= 0) {
                            // keep reading until the parent closes the pipe
                        }
                    } catch (IOException ignored) {
                    }
                    System.exit(0);
                }
            };
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    static void serve(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code = 200;
        JsonElement answer = null;
        String location = null;
        try {
            int api = path.indexOf(API);
            if (api >= 0) {
                answer = store.api(path.substring(api + API.length()), parseObject(text));
            } else if (path.endsWith(MAIN)) {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                JsonObject json = null;
                if (text.trim().startsWith("{")) {
                    json = parseObject(text);
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive() && !params.containsKey(e.getKey())) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } else {
                    parseForm(text, params);
                }
                String tag = params.get("tag");
                if ("track".equalsIgnoreCase(tag)) {
                    location = store.track(params);
                    code = location != null ? 302 : 404;
                } else {
                    answer = store.offerWall(tag, params, json);
                }
            }
            if (answer == null && location == null) {
                code = 404;
                answer = Store.reply("404", "No such call: " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = Store.reply("1", "Bad request: " + e.getMessage());
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI() + " " + text.replaceAll("\\s+", " ") + " -> " + code
                + (answer != null ? " " + answer : " " + location));
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        byte[] out = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("the body is not a JSON object");
        }
        return e.getAsJsonObject();
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
