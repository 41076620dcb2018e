/*
 * Local stand-in for the servers the app reaches (the *.example hosts: skin list, skin zips and
 * previews on cdn.example, the update list on updates.example, the app list on apps.example, the
 * privacy page on privacy.example, the image search for artwork on images.example). It serves the
 * files kept under stubs/localserver/www/<host>/<path> over http (port 80) and https (port 443,
 * certificate in stubs/localserver/server.p12), and answers 404 for anything it does not hold.
 * images.example/search?q=<query> answers a JSON array with the URLs of the images there whose
 * file names share a word with the query. The JVM setting -Djdk.net.hosts.file=stubs/localserver/hosts
 * points those host names at this machine; the tests and the start run it (see pom.xml).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    private static final String DIR = System.getProperty("localserver.dir", "stubs/localserver");
    private static final String IMAGE_HOST = "images.example";
    private static final char[] STORE_PASSWORD = "localserver".toCharArray();

    private LocalServer() {
    }

    /**
     * Starts both servers once per JVM. A port already held (by this server started from another
     * class loader, or another run on this machine) is left to its holder.
     */
    public static synchronized void start() {
        // A system property, since each Robolectric sandbox loads this class anew.
        if (System.getProperty("localserver.started") != null) {
            return;
        }
        System.setProperty("localserver.started", "true");
        final File root = new File(DIR, "www");
        // Server threads are made from a daemon thread, so they inherit daemon status and never
        // keep the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer http = HttpServer.create();
                    serve(http, root, 80);
                    HttpsServer https = HttpsServer.create();
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    serve(https, root, 443);
                } catch (Exception e) {
                    throw new IllegalStateException("local server did not start", e);
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void serve(HttpServer server, final File root, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("[localserver] port " + port + " is already served");
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, root);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void answer(HttpExchange exchange, File root) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            if (IMAGE_HOST.equals(host) && "/search".equals(path)) {
                search(exchange, new File(root, host), exchange.getRequestURI().getQuery());
                return;
            }
            File file = new File(new File(root, host), path);
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile() || host.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : file.length());
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The URLs of the images in dir whose names share a word with query, as a JSON array. */
    private static void search(HttpExchange exchange, File dir, String query) throws IOException {
        Set<String> words = new HashSet<>(Arrays.asList(words(query == null ? "" : query.replaceFirst("^q=", ""))));
        List<String> found = new ArrayList<>();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            for (String word : words(name.replaceFirst("\\.\\w+$", ""))) {
                if (words.contains(word)) {
                    found.add("\"http://" + IMAGE_HOST + "/" + name + "\"");
                    break;
                }
            }
        }
        byte[] body = ("[" + String.join(",", found) + "]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType(".json"));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] words(String text) {
        return text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, STORE_PASSWORD);
        // The first provider's TLS (Conscrypt under Robolectric, the same as the app's connections).
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
