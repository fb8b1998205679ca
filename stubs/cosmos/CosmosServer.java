package cosmos;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Cosmos inventory server, which can't be had here. It serves this machine only:
 * it looks up the products, shipments and shipment items of a JSON data file (see sample.json) for
 * the requests that the app's REST interfaces declare, and stores and prints the verifications
 * posted to it. What it does not hold gives 404.
 */
public class CosmosServer {
    private static final ObjectMapper json = new ObjectMapper();

    private final JsonNode data;
    private final ArrayNode verifications = json.createArrayNode();
    private final HttpServer http;

    /**
     * Starts serving dataFile on the loopback address at port, or at any free port for 0.
     */
    public CosmosServer(int port, File dataFile) throws IOException {
        data = json.readTree(dataFile);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/cosmos/products/find", exchange -> find(exchange, "products", false, "marketplace", "marketplace", "sku", "sku"));
        http.createContext("/cosmos/products/find-by-model-number", exchange -> find(exchange, "products", false, "marketplace", "marketplace", "model-number", "modelNumber"));
        http.createContext("/cosmos/inbound-shipments/find", exchange -> find(exchange, "shipments", false, "shipment-id", "shipment_id"));
        http.createContext("/cosmos/inbound-shipment-items/find-by-shipment-id", exchange -> find(exchange, "shipment_items", true, "shipment-id", "shipment_id"));
        http.createContext("/cosmos/inbound-shipments/save-verifications", this::save);
        http.start();
    }

    /** The base address that the app's server setting takes. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/cosmos/";
    }

    /** The verifications stored so far, each with the id given to it. */
    public synchronized ArrayNode verifications() {
        return verifications.deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Answers the records of collection whose fields match the query, ignoring case: the query
     * parameter queryAndField[i] names field queryAndField[i + 1]. One record, or all when many.
     */
    private void find(HttpExchange exchange, String collection, boolean many, String... queryAndField) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(nameAndValue[0], URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", StandardCharsets.UTF_8));
        }
        ArrayNode found = json.createArrayNode();
        for (JsonNode record : data.path(collection)) {
            boolean matches = true;
            for (int i = 0; i < queryAndField.length; i += 2) {
                matches &= record.path(queryAndField[i + 1]).asText().equalsIgnoreCase(query.get(queryAndField[i]));
            }
            if (matches) {
                found.add(record);
            }
        }
        send(exchange, found.isEmpty() ? 404 : 200, many ? found : found.get(0));
    }

    private synchronized void save(HttpExchange exchange) throws IOException {
        ArrayNode stored = json.createArrayNode();
        for (JsonNode posted : json.readTree(exchange.getRequestBody())) {
            ObjectNode verification = ((ObjectNode) posted).put("id", verifications.size() + 1);
            verifications.add(verification);
            stored.add(verification);
            System.out.println("Cosmos server stored verification: " + verification);
        }
        send(exchange, 200, stored);
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = json.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
