/*
 * The server thread records each request's headers, waits on the gate, and then writes body from
 * the requested offset, with a status chosen from status and Range. Tests write body, status and
 * gate from their own thread while the handler reads them. That is why these fields are volatile
 * and the request list is copy-on-write.
 */
package app.request;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: an HTTP server on the loopback address that answers every path with the set body
 * (from the offset of a "Range: bytes=N-" header, with 206; with status when that is set), and
 * keeps each request's headers;
 * while the gate is closed, answers wait for it.
 * The app's market URL is fixed, so tests reach this server by making it the JVM's HTTP proxy
 * (http.proxyHost/Port, read by okhttp's default ProxySelector); stop() puts the old values back.
 */
public class LoopbackServer {
    public final List<Headers> requests = new CopyOnWriteArrayList<Headers>();
    public volatile byte[] body = new byte[0];
    public volatile int status;
    /**
     * A count of zero lets await return at once; a test that needs to hold answers installs a new
     * latch with count 1.
     */
    public volatile CountDownLatch gate = new CountDownLatch(0);
    private final HttpServer server;
    /**
     * Read when the server is constructed, before any proxyTo call, so stop can put back the
     * values from before the test.
     */
    private final String oldHost = System.getProperty("http.proxyHost");
    private final String oldPort = System.getProperty("http.proxyPort");

    public LoopbackServer() throws IOException {
        // Port 0 binds any free port, and backlog 0 uses the system default. No executor is set,
        // so requests are handled one at a time on the server's own thread.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestHeaders());
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] data = body;
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Takes the digits between "bytes=" and the dash: "bytes=2000-" gives 2000.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
                // With a 5000-byte body and from 2000, the answer is 206 with 3000 bytes; when
                // nothing remains, -1 sends no body, because a length of 0 would mean chunked.
                exchange.sendResponseHeaders(status != 0 ? status : from > 0 ? 206 : 200, data.length == from ? -1 : data.length - from);
                exchange.getResponseBody().write(data, from, data.length - from);
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Sends all plain-HTTP requests of the JVM to this server. */
    public void actAsProxy() {
        proxyTo(server.getAddress().getPort());
    }

    /** A loopback port that nothing listens on. */
    public static int closedPort() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The socket is closed before returning, so the port is free and a connection to it is
        // refused.
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
