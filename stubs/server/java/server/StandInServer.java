/*
 * The backend stand-in (stubs/server): a small HTTP server on 127.0.0.1 in place of the real
 * employment-service server, which can't be had here. It serves
 *   /android/recAndroidAction!METHOD.do  the app's server methods (answer: a JSON array, [{...}]),
 *   /android/imgAndroidAction!METHOD.do  the multipart image uploads,
 * and whatever other paths the area classes register (web pages, stored images, the APK). Each
 * area of the app has its class of methods (CoreMethods, AccountMethods, ...), all answering from
 * the data in one Store, computed from what the app sent. The token parameter is RSA-decrypted with
 * the private key (settings.json) that matches the app's public key.
 *
 * start() runs it once per class loader and points the app's server settings (system properties
 * qzt.server, qzt.web, qzt.imgaudit) at it.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class StandInServer {
    private static StandInServer running;

    private final Store store = new Store();
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, Method> uploads = new HashMap<String, Method>();
    private final Map<String, HttpHandler> paths = new LinkedHashMap<String, HttpHandler>();
    private final PrivateKey privateKey;
    private final List<String> passwordsInAddress = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private String base;

    private StandInServer() throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode((String) store.setting("privateKey"))));
        CoreMethods.register(this);
        AccountMethods.register(this);
        SeekerMethods.register(this);
        UnitMethods.register(this);
        SearchMethods.register(this);
        AuditMethods.register(this);
        MoreMethods.register(this);
    }

    /** Starts the server once and sets the app's server settings to it; gives the running one. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer s = new StandInServer();
                s.listen();
                running = s;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("qzt.server", running.base);
        System.setProperty("qzt.web", running.base);
        System.setProperty("qzt.imgaudit", running.base);
        return running;
    }

    /** "http://127.0.0.1:PORT". */
    public String base() {
        return base;
    }

    public Store store() {
        return store;
    }

    /** A method of recAndroidAction. */
    public void register(String name, Method m) {
        methods.put(name, m);
    }

    /** A multipart upload of imgAndroidAction. */
    public void registerUpload(String name, Method m) {
        uploads.put(name, m);
    }

    /** Any other path, by prefix (a web page, a stored image, the APK). */
    public void registerPath(String prefix, HttpHandler handler) {
        paths.put(prefix, handler);
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Method> table = last.startsWith("recAndroidAction!") ? methods
                    : last.startsWith("imgAndroidAction!") ? uploads : null;
            if (table != null && last.endsWith(".do")) {
                String name = last.substring(last.indexOf('!') + 1, last.length() - 3);
                Method m = table.get(name);
                Map<String, Object> answer;
                if (m == null) {
                    answer = Reply.fail("未知的方法: " + name);
                } else {
                    Call call = call(ex);
                    synchronized (store) {
                        answer = m.call(call);
                    }
                }
                send(ex, 200, "text/html;charset=UTF-8",
                        new Gson().toJson(Collections.singletonList(answer)).getBytes("UTF-8"));
                return;
            }
            for (Map.Entry<String, HttpHandler> e : paths.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(ex);
                    return;
                }
            }
            send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Sends a whole answer and closes the exchange. */
    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The paths of the calls since the last look that carried a password in their address. */
    public List<String> takePasswordsInAddress() {
        synchronized (passwordsInAddress) {
            List<String> paths = new ArrayList<String>(passwordsInAddress);
            passwordsInAddress.clear();
            return paths;
        }
    }

    /** The request's parameters (query, form or multipart) and files, with the token read. */
    public Call call(HttpExchange ex) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && query.matches("(.*&)?(userpwd|userpwdtwo|newpassword|newpasswordtwo|password)=[^&].*")) {
            passwordsInAddress.add(ex.getRequestURI().getPath());
        }
        parseQuery(query, params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else if (body.length > 0) {
            parseQuery(new String(body, "UTF-8"), params);
        }
        String token = params.get("token");
        String[] parts = new String[0];
        if (token != null && !token.isEmpty()) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            parts = new String(cipher.doFinal(Base64.getMimeDecoder().decode(token)), "UTF-8").split(";", -1);
        }
        return new Call(params, files, parts, store);
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
