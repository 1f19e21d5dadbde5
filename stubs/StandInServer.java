/*
 * Stand-in for the two servers the app calls, which can't be reached here: the idea form's
 * (a POST to .../sendidea.php) and the update download (a GET of a file). It is not either real
 * server but a small program of this project, written from the app's calls.
 *
 * Start:  java stubs/StandInServer.java <port> <secure-port> <folder>
 * The app reaches it through the JVM's proxy settings (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=<port> for http, -Dhttps.proxyHost=localhost -Dhttps.proxyPort=<secure-port>
 * for https), with the addresses in its code unchanged. For https it makes its own key with the
 * JDK's keytool into <folder>/stand-in.p12 (password "stand-in"), which the app's JVM is to trust
 * (-Djavax.net.ssl.trustStore=<folder>/stand-in.p12 -Djavax.net.ssl.trustStorePassword=stand-in).
 * Each idea received is appended to <folder>/ideas.txt, one form per line, and answered "ok!!!",
 * or "not ok!!" when a required field is missing; a GET is answered with the file under <folder>
 * at the request's path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final String[] REQUIRED = {"name", "mail", "city", "message"};
    /** The host names that the https side's key is made for. */
    private static final String HOSTS = "dns:ideas.example";
    public static final String KEY_FILE = "stand-in.p12";
    public static final String KEY_PASSWORD = "stand-in";

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[2]));
        ServerSocket secure = startSecure(Integer.parseInt(args[1]), Paths.get(args[2]));
        System.out.println("Stand-in server on port " + server.getAddress().getPort()
                + ", https through port " + secure.getLocalPort());
    }

    /** Starts serving the folder on the port (0 for any free one). */
    public static HttpServer start(int port, final Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        serve(server, folder);
        server.start();
        return server;
    }

    /**
     * Starts the https side: an https server of the same folder on a free loopback port, and on
     * the given port (0 for any free one) a proxy that answers CONNECT and tunnels to it. Closing
     * the returned socket stops both.
     */
    public static ServerSocket startSecure(int port, Path folder) throws Exception {
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(folder.resolve(KEY_FILE))));
        serve(https, folder);
        https.start();
        final ServerSocket proxy = new ServerSocket(port);
        Thread accepting = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket client = proxy.accept();
                        try {
                            tunnel(client, https.getAddress());
                        } catch (IOException failed) {
                            // Only this connection ends; the proxy goes on.
                            client.close();
                        }
                    }
                } catch (IOException closed) {
                    https.stop(0);
                }
            }
        };
        accepting.setDaemon(true);
        accepting.start();
        return proxy;
    }

    /** Makes the key with keytool when the file doesn't hold one yet. */
    private static SSLContext tls(Path keyFile) throws Exception {
        if (!Files.exists(keyFile)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keyFile.toString(), "-storetype", "PKCS12",
                    "-storepass", KEY_PASSWORD, "-alias", "stand-in", "-keyalg", "EC",
                    "-dname", "CN=stand-in", "-ext", "SAN=" + HOSTS, "-validity", "30").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance(keyFile.toFile(), KEY_PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** Reads the CONNECT request's head, answers it, then copies bytes both ways to the target. */
    private static void tunnel(final Socket client, InetSocketAddress target) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) {
            head.append((char) c);
        }
        if (!head.toString().startsWith("CONNECT ")) {
            client.close();
            return;
        }
        final Socket server = new Socket(target.getAddress(), target.getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        copy(client, server);
        copy(server, client);
    }

    /** Copies on its own thread until either side ends, then closes both. */
    private static void copy(final Socket from, final Socket to) {
        Thread copying = new Thread() {
            @Override
            public void run() {
                try {
                    from.getInputStream().transferTo(to.getOutputStream());
                } catch (IOException ended) {
                    // Either side closed.
                }
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // Already closed.
                }
            }
        };
        copying.setDaemon(true);
        copying.start();
    }

    private static void serve(HttpServer server, final Path folder) {
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (exchange.getRequestMethod().equals("POST") && path.endsWith("/sendidea.php")) {
                    answer(exchange, 200, receiveIdea(exchange.getRequestBody(), folder));
                } else {
                    Path file = folder.resolve(path.substring(1));
                    if (Files.isRegularFile(file)) {
                        answer(exchange, 200, Files.readAllBytes(file));
                    } else {
                        answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        });
    }

    private static byte[] receiveIdea(InputStream body, Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, count);
        }
        String form = bytes.toString("UTF-8");
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        for (String name : REQUIRED) {
            if (fields.getOrDefault(name, "").isEmpty()) {
                return "not ok!!".getBytes(StandardCharsets.UTF_8);
            }
        }
        Files.write(folder.resolve("ideas.txt"), (form + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "ok!!!".getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
