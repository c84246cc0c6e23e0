// Stand-in for the shipment server that the app calls (none is reachable here). It holds the
// shipments of a tab-separated data file in memory and answers the app's two calls on localhost:
//   get_order?accesskey=..&tracking=..&driver=..          {"data":[{"Shipment":{..}}]}, or {"data":[]}
//   advance_order?accesskey=..&tracking=..&status=N|ddt=X  stores the change, answers the same way
// Run from the project's root: java stubs/server/shipmentserver/ShipmentServer.java
package shipmentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShipmentServer {

    /** The port that the app's base_url names. */
    public static final int PORT = 8765;

    private final Map<String, Map<String, String>> shipments = new HashMap<>();
    private HttpServer server;

    public ShipmentServer(Path data) throws IOException {
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> shipment = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++)
                shipment.put(fields[i], values[i]);
            shipments.put(shipment.get("tracking"), shipment);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/get_order", exchange -> answer(exchange, false));
        server.createContext("/advance_order", exchange -> answer(exchange, true));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored shipment with this tracking code, or null. */
    public synchronized Map<String, String> shipment(String tracking) {
        return shipments.get(tracking);
    }

    private synchronized void answer(HttpExchange exchange, boolean advance) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Map<String, String> shipment = shipments.get(query.get("tracking"));
        if (advance && shipment != null) {
            if (query.containsKey("status")) {
                shipment.put("status", query.get("status"));
                if (query.get("status").equals("4"))
                    shipment.put("app_delivery_date", LocalDate.now().toString());
            }
            if (query.containsKey("ddt"))
                shipment.put("ddt", query.get("ddt"));
        }
        StringBuilder body = new StringBuilder("{\"data\":[");
        if (shipment != null) {
            body.append("{\"Shipment\":{");
            String comma = "";
            for (Map.Entry<String, String> field : shipment.entrySet()) {
                body.append(comma).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                comma = ",";
            }
            body.append("}}");
        }
        body.append("]}");
        System.out.println(exchange.getRequestURI().getPath() + " tracking=" + query.get("tracking")
                + (advance ? " status=" + query.get("status") + " ddt=" + query.get("ddt") : "")
                + (shipment == null ? " -> not found" : " -> status " + shipment.get("status")));

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        new ShipmentServer(Path.of(args.length > 0 ? args[0] : "stubs/server/shipments.tsv")).start();
        System.out.println("Shipment server stand-in on http://localhost:" + PORT + "/");
    }
}
