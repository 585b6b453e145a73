/*
 * Stand-in for the Evvolin backend (channel config, ad-break poll, live token API, promo files and
 * the HLS playlists of the live, FM and VOD streams). A small local HTTP server; the channels'
 * settings come from channels.json next to this file, whose "{base}" is this server's address.
 * Run: java stubs/com/evvolin/backend/BackendServer.java [port]   (from the project root)
 */
package com.evvolin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public static final int DEFAULT_PORT = 8765;
    private static BackendServer sServer;

    private final HttpServer mServer;
    private final String mBase;
    private final String mConfig;
    private final Map<String, String> mAdState = new ConcurrentHashMap<>();
    private final Set<String> mTokens = ConcurrentHashMap.newKeySet();

    public BackendServer(int port) throws IOException {
        mBase = "http://127.0.0.1:" + port + "/";
        mConfig = loadData().replace("{base}", mBase);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer(port);
        System.out.println("Evvolin backend stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server on the default port once; a port already in use means it already runs. */
    public static synchronized void startDefault() {
        if (sServer != null) {
            return;
        }
        try {
            sServer = new BackendServer(DEFAULT_PORT);
        } catch (BindException e) {
            // another instance (earlier test sandbox or a started server) serves the port
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("channels.json");
        if (in == null) {
            return new String(Files.readAllBytes(Paths.get("stubs/com/evvolin/backend/channels.json")), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String[] p = path.substring(1).split("/");
        String ch = p.length > 1 ? p[1] : "";
        String file = p[p.length - 1];
        try {
            if (path.equals("/config")) {
                send(ex, 200, "application/json", mConfig);
            } else if (p[0].equals("poll") && p.length == 2) {
                send(ex, 200, "text/plain", mAdState.getOrDefault(ch, "s=ad_e"));
            } else if (p[0].equals("operator") && p.length == 3 && file.matches("ad_[se]")) {
                mAdState.put(ch, "s=" + file);
                send(ex, 200, "text/plain", "s=" + file);
            } else if (p[0].equals("token") && p.length == 2) {
                String token = UUID.randomUUID().toString();
                mTokens.add(token);
                send(ex, 200, "text/plain", mBase + "auth/" + ch + "/master.m3u8?token=" + token);
            } else if (file.endsWith(".ts") || file.endsWith(".aac")) {
                send(ex, 200, "video/mp2t", "segment " + path);
            } else if (p[0].equals("auth") && (query == null || !mTokens.contains(query.replace("token=", "")))) {
                send(ex, 403, "text/plain", "invalid token");
            } else if ((p[0].equals("live") || p[0].equals("auth")) && file.equals("master.m3u8")) {
                send(ex, 200, "application/vnd.apple.mpegurl", master(p[0], ch, query));
            } else if (p[0].equals("live") || p[0].equals("auth") || p[0].equals("fm")) {
                send(ex, 200, "application/vnd.apple.mpegurl", media(6, 3, -1));
            } else if (p[0].equals("vod") && file.endsWith(".m3u8")) {
                send(ex, 200, "application/vnd.apple.mpegurl", media(10, 3, 0));
            } else if (p[0].equals("promo")) {
                send(ex, 200, "application/vnd.apple.mpegurl", media(10, 2, 0));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Master playlist with three variants, lowest bandwidth first. */
    private String master(String kind, String ch, String query) {
        String q = query == null ? "" : "?" + query;
        return "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=426x240\n" + mBase + kind + "/" + ch + "/240p.m3u8" + q + "\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1200000,RESOLUTION=854x480\n" + mBase + kind + "/" + ch + "/480p.m3u8" + q + "\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=3000000,RESOLUTION=1280x720\n" + mBase + kind + "/" + ch + "/720p.m3u8" + q + "\n";
    }

    /** Media playlist of count segments; a live one (first < 0) has no end and moves with the clock. */
    private static String media(int seconds, int count, long first) {
        long seq = first < 0 ? System.currentTimeMillis() / 1000 / seconds : first;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds
                + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + count; i++) {
            sb.append("#EXTINF:").append(seconds).append(".0,\nseg").append(i).append(".ts\n");
        }
        return first < 0 ? sb.toString() : sb.append("#EXT-X-ENDLIST\n").toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
