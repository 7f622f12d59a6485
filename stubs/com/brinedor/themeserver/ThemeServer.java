// Stand-in for the maker's theme server: serves the app-lock theme lists and theme packages from a folder of sample themes.
package com.brinedor.themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves, on 127.0.0.1, the theme folders (applock_num_ID, applock_pattern_ID) of a folder:
 * GET /applock/numthemes and /applock/patternthemes list them as
 * {"themes":[{"themeId":ID,"iconUrl":"http://host/FOLDER/icon.png"}]}, GET /FOLDER.zip is a
 * folder's files zipped, GET /FOLDER/FILE one file.
 * Run: java stubs/com/brinedor/themeserver/ThemeServer.java stubs/theme-samples [port, 8642]
 */
public class ThemeServer {

    private final HttpServer server;
    private final File folder;

    public ThemeServer(File folder, int port) throws IOException {
        this.folder = folder;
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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("/applock/numthemes") || path.equals("/applock/patternthemes")) {
            body = list(path.contains("num") ? "applock_num_" : "applock_pattern_",
                    "http://" + exchange.getRequestHeaders().getFirst("Host"));
            type = "application/json";
        } else if (path.endsWith(".zip") && themeFolder(path.substring(1, path.length() - 4)) != null) {
            body = zip(themeFolder(path.substring(1, path.length() - 4)));
        } else {
            String[] parts = path.substring(1).split("/");
            File dir = parts.length == 2 ? themeFolder(parts[0]) : null;
            if (dir != null && new File(dir, parts[1]).isFile()) {
                body = Files.readAllBytes(new File(dir, parts[1]).toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The sample theme folder with this name, or null. */
    private File themeFolder(String name) {
        File dir = new File(folder, name);
        return name.matches("applock_(num|pattern)_\\d+") && dir.isDirectory() ? dir : null;
    }

    private byte[] list(String prefix, String host) {
        StringBuilder json = new StringBuilder("{\"themes\":[");
        String[] names = folder.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.startsWith(prefix) && themeFolder(name) != null) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"themeId\":").append(name.substring(prefix.length()))
                        .append(",\"iconUrl\":\"").append(host).append('/').append(name).append("/icon.png\"}");
            }
        }
        return json.append("]}").toString().getBytes();
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ThemeServer server = new ThemeServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8642);
        System.out.println("Theme server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[0]);
    }
}
