package newsserver;

import com.cysanor.model.MusicProvider;
import com.sk.app.Globals;
import com.sk.app.service.PlayerProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's news server, which cannot be had here: a small HTTP server on 127.0.0.1
 * (a free port) that answers the paths the app calls from the articles in news-data.json beside
 * this file. Every answer is computed from those articles and the request:
 * <ul>
 * <li>/admin/api/articlelist.php?start=N&amp;category=C (or categoryId=C): {"datalist":[...]}, ten
 * articles from offset N, newest first, C matched against the comma-separated articleCategory (0 or
 * empty: all)</li>
 * <li>/catalog/articlelist.php: the same page as a bare JSON array (MusicProvider's catalog)</li>
 * <li>/admin/api/getarticle.php?articleId=ID: a JSON array holding that article</li>
 * <li>/app/releted_url.php?id=ID: {"link":"..."}, the article's related page</li>
 * <li>/page/ID.html, /media/ID.png, /audio/ID.mp3, /audio/ID_2x.mp3: the related page, the
 * image (a solid colour of its own) and the audio (a tone of its own, 2x half as long) of an
 * article</li>
 * </ul>
 * Paths in the data starting with "/" are answered as URLs of this server.
 */
public class NewsServer {

    private static final String[] URL_KEYS = {"articleUrl", "articleurl_2x", "articleAudioimage", "articleLink"};

    private final HttpServer server;
    private final List<JSONObject> articles = new ArrayList<>();

    private NewsServer() throws IOException, JSONException {
        String data = new String(Files.readAllBytes(new File("stubs/server/news-data.json").toPath()),
                StandardCharsets.UTF_8);
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            articles.add(array.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public static NewsServer start() throws IOException, JSONException {
        return new NewsServer();
    }

    /**
     * Points the app's server settings at this server.
     */
    public NewsServer usedByTheApp() {
        Globals.ADMIN_SERVER = url();
        Globals.NEWS_SERVER = url();
        MusicProvider.CATALOG_URL = url() + "/catalog/articlelist.php?start=0&categoryId=0";
        PlayerProvider.CATALOG_URL = url() + "/admin/api/articlelist.php?start=0&categoryId=0";
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addArticle(JSONObject article) {
        articles.add(article);
    }

    public synchronized List<JSONObject> articles() {
        return new ArrayList<>(articles);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/admin/api/articlelist.php")) {
            send(exchange, 200, "application/json", bytes(new JSONObject().put("datalist", page(query))));
        } else if (path.equals("/catalog/articlelist.php")) {
            send(exchange, 200, "application/json", bytes(page(query)));
        } else if (path.equals("/admin/api/getarticle.php")) {
            JSONArray found = new JSONArray();
            JSONObject article = find(query.get("articleId"));
            if (article != null) {
                found.put(absolute(article));
            }
            send(exchange, 200, "application/json", bytes(found));
        } else if (path.equals("/app/releted_url.php")) {
            JSONObject article = find(query.get("id"));
            if (article == null) {
                send(exchange, 404, "text/plain", bytes("no article " + query.get("id")));
            } else {
                send(exchange, 200, "application/json",
                        bytes(new JSONObject().put("link", absolute(article).getString("articleLink"))));
            }
        } else if (path.startsWith("/page/") && find(idOf(path)) != null) {
            JSONObject article = find(idOf(path));
            send(exchange, 200, "text/html", bytes("<html><body><h1>" + article.getString("articleName")
                    + "</h1><p>" + article.getString("articleDescription") + "</p></body></html>"));
        } else if (path.startsWith("/media/") && find(idOf(path)) != null) {
            send(exchange, 200, "image/png", image(Integer.parseInt(idOf(path))));
        } else if (path.startsWith("/audio/") && find(idOf(path)) != null) {
            send(exchange, 200, "audio/wav", tone(Integer.parseInt(idOf(path)), path.contains("_2x") ? 1 : 2));
        } else {
            send(exchange, 404, "text/plain", bytes("not found: " + path));
        }
    }

    /**
     * Ten articles from offset start, newest first, of the category asked for.
     */
    private JSONArray page(Map<String, String> query) throws JSONException {
        String category = query.containsKey("category") ? query.get("category") : query.get("categoryId");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject article : articles) {
            if (category == null || category.isEmpty() || category.equals("0")
                    || ("," + article.getString("articleCategory") + ",").contains("," + category + ",")) {
                matching.add(article);
            }
        }
        Collections.sort(matching, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("articlePublish_time").compareTo(a.optString("articlePublish_time"));
            }
        });
        int start = Integer.parseInt(query.get("start"));
        JSONArray page = new JSONArray();
        for (int i = start; i < matching.size() && i < start + 10; i++) {
            page.put(absolute(matching.get(i)));
        }
        return page;
    }

    private JSONObject find(String id) {
        for (JSONObject article : articles) {
            if (article.optString("articleId").equals(id)) {
                return article;
            }
        }
        return null;
    }

    private JSONObject absolute(JSONObject article) throws JSONException {
        JSONObject copy = new JSONObject(article.toString());
        for (String key : URL_KEYS) {
            String value = copy.optString(key);
            if (value.startsWith("/")) {
                copy.put(key, url() + value);
            }
        }
        return copy;
    }

    private static String idOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.replaceAll("(_2x)?\\.[a-z0-9]+$", "");
    }

    /**
     * A small PNG of one solid colour, different for each article.
     */
    private static byte[] image(int id) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A tone of its own pitch for each article, seconds long, as 8 kHz 8-bit mono WAV data.
     */
    private static byte[] tone(int id, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeInt(out, 1 | (1 << 16));
        writeInt(out, rate);
        writeInt(out, rate);
        writeInt(out, 1 | (8 << 16));
        writeAscii(out, "data");
        writeInt(out, samples);
        double frequency = 200 + 10 * (id % 60);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static byte[] bytes(Object value) {
        return value.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
