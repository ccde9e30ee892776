/*
 * Stand-in for the app's backend (not to be had): answers appinit and serves the start image.
 * Run: java stubs/AppInitServer.java [port]   (from the project's root; port 8080 when not given)
 * The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort).
 *
 * POST /h5pack/app/system/appinit.do checks sign = md5("app/system/appinit.do" + timestamp), looks
 * app_id up in stubs/appinit.properties and answers {"message":...,"data":{...}}; a wrong sign or
 * an unknown app_id gets a message without data. GET /h5pack/<file> serves that file of stubs/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppInitServer {
    private static final Path STUBS = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/h5pack/", AppInitServer::handle);
        server.start();
        System.out.println("appinit stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/h5pack/".length());
        if ("POST".equals(exchange.getRequestMethod()) && "app/system/appinit.do".equals(path)) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            System.out.println("appinit " + form);
            send(exchange, 200, appInit(form).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            return;
        }
        Path file = STUBS.resolve(Paths.get(path).getFileName().toString());
        if ("GET".equals(exchange.getRequestMethod()) && Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    private static String appInit(Map<String, String> form) throws IOException {
        if (!md5("app/system/appinit.do" + form.get("timestamp")).equals(form.get("sign"))) {
            return "{\"message\":\"sign error\"}";
        }
        Properties apps = new Properties();
        try (InputStream in = Files.newInputStream(STUBS.resolve("appinit.properties"))) {
            apps.load(in);
        }
        String id = form.get("app_id");
        if (apps.getProperty(id + ".url") == null) {
            return "{\"message\":\"app not found\"}";
        }
        return "{\"message\":\"ok\",\"data\":{\"url\":" + quote(apps.getProperty(id + ".url"))
                + ",\"start_img\":" + quote(apps.getProperty(id + ".start_img", ""))
                + ",\"start_time\":" + Integer.parseInt(apps.getProperty(id + ".start_time", "0"))
                + ",\"status\":" + Integer.parseInt(apps.getProperty(id + ".status", "1")) + "}}";
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
