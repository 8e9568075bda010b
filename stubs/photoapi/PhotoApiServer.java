/*
 * Stand-in for the photo API server (https://api.unsplash.com, which cannot be reached here), not
 * part of the app: a JDK HTTP server on 127.0.0.1. GET /photos/random answers a JSON array of
 * `count` photos computed from the request, whose four picture URLs are served by this same server
 * as plain-colour JPEGs of sizes that follow the orientation. The start and the tests run it and
 * point the app's requests at it with the api.base.url property.
 */
package photoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PhotoApiServer {

    /** Long side of the raw picture; full, regular and small halve it in turn. */
    private static final int RAW_SIZE = 1280;

    private final HttpServer server;
    /** The query of the last /photos/random request, as the server saw it. */
    public volatile Map<String, String> lastQuery;

    private PhotoApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/photos/random", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                photos(exchange);
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                picture(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 and the given port (0: any free one). */
    public static PhotoApiServer start(int port) throws IOException {
        PhotoApiServer api = new PhotoApiServer(port);
        api.server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void photos(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        lastQuery = query;
        String clientId = query.get("client_id");
        String orientation = query.get("orientation");
        int count;
        try {
            count = Integer.parseInt(query.containsKey("count") ? query.get("count") : "1");
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (clientId == null || clientId.isEmpty()) {
            send(exchange, 401, "application/json", errors("OAuth error: The access token is invalid"));
        } else if (!Arrays.asList("portrait", "landscape", "squarish").contains(orientation)) {
            send(exchange, 400, "application/json", errors("orientation is invalid"));
        } else if (count < 1 || count > 30) {
            send(exchange, 400, "application/json", errors("count must be between 1 and 30"));
        } else {
            String topic = query.containsKey("query") ? query.get("query") : "";
            // Always an array, even without count; the real API answers a single photo object when
            // count is not given.
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < count; i++) {
                json.append(i == 0 ? "" : ",").append(photo(topic, orientation, i));
            }
            send(exchange, 200, "application/json", json.append("]").toString().getBytes("UTF-8"));
        }
    }

    private String photo(String topic, String orientation, int index) {
        String id = topic.replaceAll("[^a-z0-9]", "") + "-" + (index + 1);
        String rgb = String.format("%06x", (topic + index).hashCode() & 0xffffff);
        int width = orientation.equals("landscape") ? RAW_SIZE : orientation.equals("portrait") ? RAW_SIZE * 2 / 3 : RAW_SIZE;
        int height = orientation.equals("portrait") ? RAW_SIZE : orientation.equals("landscape") ? RAW_SIZE * 2 / 3 : RAW_SIZE;
        StringBuilder urls = new StringBuilder();
        String[] names = {"raw", "full", "regular", "small"};
        for (int i = 0; i < names.length; i++) {
            urls.append(i == 0 ? "" : ",").append(quote(names[i])).append(':')
                    .append(quote(baseUrl() + "/img/" + id + "/" + rgb + "/" + (width >> i) + "x" + (height >> i) + ".jpg"));
        }
        // Every fourth photo has no description, which the real API sends as JSON null.
        String description = index % 4 == 3 ? "null" : quote("Photo " + (index + 1) + " of " + topic);
        return "{\"id\":" + quote(id) + ",\"description\":" + description
                + ",\"urls\":{" + urls + "},\"user\":{\"name\":" + quote("Photographer " + (index % 5 + 1)) + "}}";
    }

    /** /img/{id}/{rrggbb}/{width}x{height}.jpg: a JPEG of that size in that one colour. */
    private void picture(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        try {
            String[] size = parts[4].replace(".jpg", "").split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Integer.parseInt(parts[3], 16)));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            send(exchange, 200, "image/jpeg", jpeg.toByteArray());
        } catch (RuntimeException e) {
            send(exchange, 404, "application/json", errors("Not found"));
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] errors(String message) throws UnsupportedEncodingException {
        return ("{\"errors\":[" + quote(message) + "]}").getBytes("UTF-8");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
