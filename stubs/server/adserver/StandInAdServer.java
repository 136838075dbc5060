/*
 * Stand-in for the ad server, for runs and tests only: it serves a given feed on loopback and
 * answers impressions and reports with 200.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * /feed answers with the feed it was given, in which each "{server}" stands for the server's own
 * address; /imp and /report answer 200 with no body, any other path 404. Each request is printed as
 * one line: method, path and query, body.
 */
public class StandInAdServer {
    private final String feed;
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;

    public StandInAdServer(String feed) {
        this.feed = feed;
    }

    /** Binds 127.0.0.1 on a free port and returns the address, such as http://127.0.0.1:4711. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + read(exchange.getRequestBody());
                System.out.println("[ad server] " + line);
                synchronized (requests) {
                    requests.add(line);
                }
                String path = exchange.getRequestURI().getPath();
                byte[] answer = path.equals("/feed")
                        ? feed.replace("{server}", address).getBytes(StandardCharsets.UTF_8) : new byte[0];
                int status = path.equals("/feed") || path.equals("/imp") || path.equals("/report") ? 200 : 404;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    /** The lines printed so far. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
