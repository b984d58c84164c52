package stubs.geofence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geofence SDK's backend, which collects transition events (its address is not in
 * the code). Listens on 127.0.0.1 with a free port, keeps each POSTed body and answers 200.
 * Point the SDK at it with -Dvaldedex.geofence.url=url().
 */
public final class GeofenceBackendServer {

    private final HttpServer mServer;

    private final List<String> mReceived = new ArrayList<String>();

    private GeofenceBackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/events", exchange -> {
            int code = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    synchronized (mReceived) {
                        mReceived.add(body);
                    }
                }
                code = 200;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        mServer.start();
    }

    public static GeofenceBackendServer start() throws IOException {
        return new GeofenceBackendServer();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/events";
    }

    /** The bodies received so far, oldest first. */
    public List<String> received() {
        synchronized (mReceived) {
            return new ArrayList<String>(mReceived);
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
