// Stand-in for the app's backend, which cannot be had: serves /WbeJk/Ebooks2.ashx?type=X (Api), the pages
// xieyi.html and BookViewWithMobile.aspx?ShId=<id>, and every image path the data names (a stored avatar,
// otherwise a small placeholder PNG). State lives in memory (Store) while it runs, so what one screen
// changes the next one sees. Bound to 127.0.0.1 only.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.Store.str;

/**
 * Serves HTTP on the loopback address through one handler. The query string and then the body are
 * parsed as form fields, with body values replacing query ones of the same name. Then, under a
 * lock on the shared Store, the path picks an Api call, an HTML page, a stored image or a
 * generated PNG, and any other path gets 404. Requests run on a four-thread pool, and the lock
 * keeps one request's Store changes whole for the next. A runtime exception while handling becomes
 * a 500 carrying the exception text.
 */
public final class StubServer {
    private final Store store = new Store();
    private final Api api = new Api(store);
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java server.StubServer [port]: runs until killed; point the app at it with -Debook.server=<url>. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println("Stand-in backend running at http://127.0.0.1:" + s.port()
                + "  (e.g. http://127.0.0.1:" + s.port() + "/WbeJk/Ebooks2.ashx?type=FENGL)");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String ctype = "text/plain; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String lower = path.toLowerCase();
            String text = null;
            synchronized (store) {
                if (lower.endsWith("/ebooks2.ashx")) {
                    text = api.handle(params);
                    if (verbose) {
                        System.out.println(ex.getRequestMethod() + " type=" + params.get("type") + " -> "
                                + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
                    }
                } else if (lower.equals("/xieyi.html")) {
                    text = html("用户协议", store.seed.get("xieyi").getAsString());
                } else if (lower.equals("/bookviewwithmobile.aspx")) {
                    text = bookPage(store.book(params.get("ShId")));
                }
                // A path ending in .png, .jpg, .jpeg or .gif gets its stored bytes if there are
                // any, else a generated PNG. getOrDefault evaluates its argument first, so
                // png(path) is built even when stored bytes exist.
                out = text != null ? text.getBytes(StandardCharsets.UTF_8)
                        : lower.matches(".*\\.(png|jpe?g|gif)") ? store.images.getOrDefault(path, png(path)) : null;
            }
            if (text != null && text.startsWith("<")) {
                ctype = "text/html; charset=utf-8";
            } else if (text == null && out != null) {
                ctype = "image/png";
            } else if (out == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Adds the fields of an x-www-form-urlencoded UTF-8 string, replacing earlier ones of the same name; a name
     * repeated within the string gets its values joined with commas, as an ASP.NET form does.
     */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        Map<String, String> fields = new java.util.HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                fields.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8),
                        (first, next) -> first + "," + next);
            }
        }
        into.putAll(fields);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String bookPage(JsonObject b) {
        if (b == null) {
            return html("图书详情", "<p>没有这本书</p>");
        }
        StringBuilder s = new StringBuilder("<h3>" + str(b, "书籍名称") + "</h3>");
        for (String k : new String[]{"作者信息", "出版社名", "出版日期", "标准ISBN", "价格", "馆藏总量", "馆内剩余"}) {
            s.append("<p>").append(k).append("：").append(str(b, k)).append("</p>");
        }
        s.append("<p><img src=\"").append(str(b, "图片").replace("~", "")).append("\" width=\"120\"/></p>")
                .append("<p>").append(str(b, "内容简介")).append("</p>");
        return html(str(b, "书籍名称"), s.toString());
    }

    /** A small one-colour PNG (90x120), its light colour picked by the path so covers differ. */
    static byte[] png(String path) {
        int w = 90;
        int h = 120;
        int[] colours = {0xE8C4A0, 0xA8C8E8, 0xB8DDB0, 0xE0B0C8, 0xD8D0A0, 0xB0D8D8, 0xC8B8E0, 0xE8D8B8};
        int rgb = colours[Math.floorMod(path.hashCode(), colours.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
