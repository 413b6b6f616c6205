package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement for the app's version server (api.shipper.example), which can't be had here: a small
 * HTTP server on this machine's loopback address. It reads the releases from a data file, one a
 * line, tab-separated: appType, versionCode, versionName, appStatus and the APK file (beside the
 * data file); lines starting with '#' are comments.
 * <ul>
 * <li>GET /appVersion/findNewVersion?versionCode=&amp;appType= answers {"data": the newest release
 * of that appType} (data null when there is none), its appURL pointing at /download/ on the address
 * it was asked on;</li>
 * <li>GET /download/APK serves that APK file's bytes.</li>
 * </ul>
 * Run: java -cp target/classes versionserver.VersionServer PORT [DATA_FILE] (port 0: any free port;
 * the data file defaults to stubs/releases.tsv).
 */
public class VersionServer {

    public static void main(String[] args) throws IOException {
        File releases = new File(args.length > 1 ? args[1] : "stubs/releases.tsv");
        HttpServer server = start(Integer.parseInt(args[0]), releases);
        System.out.println("version server: http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, File releases) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appVersion/findNewVersion", exchange -> {
            String appType = parameter(exchange.getRequestURI().getRawQuery(), "appType");
            String[] newest = null;
            for (String line : Files.readAllLines(releases.toPath(), StandardCharsets.UTF_8)) {
                String[] release = line.split("\t");
                if (line.startsWith("#") || release.length < 5 || !release[0].equals(appType)) {
                    continue;
                }
                if (newest == null || Integer.parseInt(release[1]) > Integer.parseInt(newest[1])) {
                    newest = release;
                }
            }
            String data = newest == null ? "null" : String.format(
                    "{\"versionCode\":%s,\"versionName\":\"%s\",\"appStatus\":%s,\"appURL\":\"http://%s/download/%s\"}",
                    newest[1], newest[2], newest[3], exchange.getRequestHeaders().getFirst("Host"), newest[4]);
            send(exchange, 200, ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/download/", exchange -> {
            File apk = new File(releases.getAbsoluteFile().getParentFile(),
                    new File(exchange.getRequestURI().getPath()).getName());
            if (apk.isFile()) {
                send(exchange, 200, Files.readAllBytes(apk.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println("version server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
