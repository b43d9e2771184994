/*
 * Runs JDK HTTP servers on the loopback address: start binds one server per instance, while
 * startHttps shares one static HTTPS server on port 443 that routes each request by its Host
 * header, with any port stripped, to the instance registered for that name. Each exchange is
 * wrapped in a Request and passed to the subclass; the answer is 404 when the subclass sends
 * nothing, and 500 with the exception text when it throws a RuntimeException.
 */
package flipboard.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Base of the stand-in servers: a JDK HTTP server on loopback that hands each request to
 * {@link #handle}, with helpers to read what was sent and to answer in JSON.
 */
public abstract class StubServer implements HttpHandler {
    protected static final Gson gson = new Gson();
    private HttpServer server;

    /**
     * Starts on the given port of 127.0.0.1, or on a free one for 0.
     */
    public StubServer start(final int port) throws IOException {
        server = bind(new Binder<HttpServer>() {
            @Override
            public HttpServer bind() throws IOException {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            }
        });
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        if (httpsHost == null) {
            server.stop(0);
            return;
        }
        synchronized (StubServer.class) {
            httpsHosts.remove(httpsHost);
            if (httpsHosts.isEmpty()) {
                https.stop(0);
                https = null;
            }
        }
        httpsHost = null;
    }

    private static HttpsServer https;
    private static final Map<String, StubServer> httpsHosts = new HashMap<>();
    private String httpsHost;

    /**
     * Serves this stand-in over HTTPS for a host name that the code names in a fixed URL, on port
     * 443 of 127.0.0.1, where the test JVM's hosts file sends those names. The HTTPS stand-ins
     * share that one port: the request's Host header picks the stand-in. The certificate is the
     * one the build makes, in the keystore the test JVM trusts (javax.net.ssl.trustStore).
     */
    public StubServer startHttps(String host) throws IOException {
        synchronized (StubServer.class) {
            if (https == null) {
                https = openHttps();
            }
            httpsHosts.put(host, this);
        }
        httpsHost = host;
        return this;
    }

    interface Binder<T> {
        T bind() throws IOException;
    }

    /**
     * Binds, waiting while another test run on this machine holds a fixed port.
     */
    static <T> T bind(Binder<T> binder) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (tries == 240) {
                    throw e;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    private static HttpsServer openHttps() throws IOException {
        HttpsServer server = bind(new Binder<HttpsServer>() {
            @Override
            public HttpsServer bind() throws IOException {
                return HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            }
        });
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("JKS");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            // the default provider: under Robolectric that is Conscrypt, as the app's client uses
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                StubServer target;
                synchronized (StubServer.class) {
                    target = host == null ? null : httpsHosts.get(host.replaceFirst(":\\d+$", ""));
                }
                if (target == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    target.handle(exchange);
                }
            }
        });
        server.start();
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            handle(request);
            if (!request.answered) {
                request.send(404, error("not found: " + request.method + " " + request.path));
            }
        } catch (RuntimeException e) {
            byte[] body = gson.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    protected abstract void handle(Request request) throws IOException;

    protected static Map<String, Object> error(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", false);
        result.put("errormessage", message);
        return result;
    }

    /**
     * One request and its answer.
     */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        boolean answered;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            body = readAll(exchange.getRequestBody());
        }

        public boolean is(String method, String pathPattern) {
            return this.method.equals(method) && path.matches(pathPattern);
        }

        /**
         * The path's parts: for "/v1/users/12/sections", part(2) is "12".
         */
        public String part(int index) {
            return path.substring(1).split("/")[index];
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return gson.fromJson(text(), type);
        }

        /**
         * The fields of a form-encoded body.
         */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            parseForm(text(), fields);
            return fields;
        }

        public void send(int status, Object answer) throws IOException {
            byte[] bytes = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
            }
            answered = true;
        }

        public void ok(Object answer) throws IOException {
            send(200, answer);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
