/*
 * Stand-in for the two servers the app calls, which can't be reached here: the idea form's
 * (a POST to .../sendidea.php) and the update download (a GET of a file). It is not either real
 * server but a small program of this project, written from the app's calls.
 *
 * Start:  java stubs/StandInServer.java <port> <folder>
 * The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=<port>), with the addresses in its code unchanged. Each idea received is
 * appended to <folder>/ideas.txt, one form per line, and answered "ok!!!", or "not ok!!" when a
 * required field is missing; a GET is answered with the file under <folder> at the request's path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    private static final String[] REQUIRED = {"name", "mail", "city", "message"};

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stand-in server on port " + server.getAddress().getPort());
    }

    /** Starts serving the folder on the port (0 for any free one). */
    public static HttpServer start(int port, final Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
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
        server.start();
        return server;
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
