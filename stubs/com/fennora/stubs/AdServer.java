// Stand-in for the SDK's ad server (not rebuilt): a small HTTP server on 127.0.0.1 that serves the config and
// each placement's offers as JSON from a data folder, serves the files that offers point at, and answers every
// report with 200, keeping and printing what it got. An unknown app key gets an error answer.
// Run on its own: java -cp target/classes com.fennora.stubs.AdServer [port] [data folder]
package com.fennora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    public static final int DEFAULT_PORT = 18090;
    private static final Pattern STRING_FIELD = Pattern.compile("\"(appKey|placementId)\"\\s*:\\s*\"([^\"]*)\"");

    private final int port;
    private final File dataDir;
    private HttpServer server;
    /** Every request received, as "METHOD path body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/adserver-data");
        new AdServer(port, data).start();
        System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/ serving " + data);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The bodies of the reports received on paths under /report. */
    public List<String> reports() {
        List<String> reports = new ArrayList<>();
        synchronized (received) {
            for (String r : received) {
                if (r.startsWith("POST /report")) reports.add(r.substring(r.indexOf(' ', 5) + 1));
            }
        }
        return reports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        received.add(exchange.getRequestMethod() + " " + path + " " + body);
        System.out.println("[ad server] " + exchange.getRequestMethod() + " " + path + " " + body);
        try {
            if (path.startsWith("/files/")) {
                File file = new File(new File(dataDir, "files"), path.substring("/files/".length()));
                if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, error(404, "no such file"));
                }
            } else if (path.startsWith("/report")) {
                send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/config") || path.equals("/offers")) {
                if (!knownKey(field(body, "appKey"))) {
                    send(exchange, 403, error(506, "invalid app key"));
                } else if (path.equals("/config")) {
                    sendJson(exchange, new File(dataDir, "config.json"));
                } else {
                    String placementId = field(body, "placementId");
                    File offers = new File(new File(dataDir, "offers"), placementId + ".json");
                    if (placementId.isEmpty() || placementId.contains("/") || !offers.isFile()) {
                        send(exchange, 404, error(526, "invalid placement"));
                    } else {
                        sendJson(exchange, offers);
                    }
                }
            } else {
                send(exchange, 404, error(404, "not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private boolean knownKey(String key) throws IOException {
        if (key.isEmpty()) return false;
        for (String line : Files.readAllLines(new File(dataDir, "keys.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().equals(key)) return true;
        }
        return false;
    }

    private void sendJson(HttpExchange exchange, File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", baseUrl());
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String field(String body, String name) {
        Matcher m = STRING_FIELD.matcher(body);
        while (m.find()) {
            if (m.group(1).equals(name)) return m.group(2);
        }
        return "";
    }

    private static byte[] error(int code, String message) {
        return ("{\"code\":" + code + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
