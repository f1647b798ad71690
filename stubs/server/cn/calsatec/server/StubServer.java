/*
 * Stand-in for the app's HTTP/JSON back end (the real one can't be had): HTTP on 127.0.0.1:80 and
 * HTTPS on 127.0.0.1:443 (key store server.p12, whose certificate names every host in the file
 * "hosts"). It routes by path, keeps its data in memory (Store, seeded from data.json) and answers
 * in the JSON shapes the app's parsers read. Image paths /web/<id>.jpg (any "!suffix") return an
 * uploaded image or one plain placeholder.
 */
package cn.calsatec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint: returns a String (JSON text), a JsonElement, or byte[] (an image). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    public static final File DIR = new File(System.getProperty("stub.server.dir", "stubs/server"));
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    private static Store store;
    private static boolean started;

    public static synchronized Store start() throws Exception {
        if (started) {
            return store;
        }
        store = new Store(new File(DIR, "data.json"));
        Routes.registerAll(store);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        String ip = System.getProperty("stub.server.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(new File(DIR, "server.p12"));
        ks.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
        return store;
    }

    public static Store store() {
        return store;
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    private static void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(ex, store);
            Route route = ROUTES.get(path);
            Object out;
            if (route != null) {
                synchronized (store) {
                    out = route.handle(req);
                }
            } else if (path.startsWith("/web/")) {
                out = store.image(path.substring(5));
            } else {
                System.out.println("[stub-server] no route for " + path);
                status = 404;
                out = "{\"state\":\"404\",\"message\":\"no such path\"}";
            }
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
            } else {
                body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"state\":\"500\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
