/*
 * Stand-in for the firm's backend, which cannot be had here: a small HTTP server that answers the
 * two calls of the app's ReportService. Start it with
 *     java stubs/backend/BackendStub.java [port] [folder for the photos]
 * (port 8088 by default, which the app's R.string.backend_url names). It prints a line for each
 * request that it handles.
 *   POST /reports                        takes a Report as JSON, gives it the next id and answers
 *                                        {"reportId": id, "status": "SENT"}
 *   POST /reports/{reportId}/pod?localId takes the multipart part "image", stores the file and
 *                                        answers {"id": podId}
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    private static final Pattern POD_PATH = Pattern.compile("/reports/(\\d+)/pod");

    private final HttpServer server;
    private final File photoFolder;
    private final AtomicLong nextReportId = new AtomicLong(1);
    private final AtomicLong nextPodId = new AtomicLong(1);
    /** The JSON of each report received, in order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Each photo stored, in order. */
    public final List<File> photos = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        final File folder = new File(args.length > 1 ? args[1] : "backend-photos");
        new BackendStub(port, folder);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public BackendStub(int port, File photoFolder) throws IOException {
        this.photoFolder = photoFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/reports", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final byte[] body = readAll(exchange.getRequestBody());
        final Matcher pod = POD_PATH.matcher(path);
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{}");
        } else if (path.equals("/reports")) {
            final String json = new String(body, StandardCharsets.UTF_8);
            final long id = nextReportId.getAndIncrement();
            reports.add(json);
            System.out.println("POST /reports: report " + id + " " + json);
            answer(exchange, 200, "{\"reportId\": " + id + ", \"status\": \"SENT\"}");
        } else if (pod.matches()) {
            final byte[] image = part(body, exchange.getRequestHeaders().getFirst("Content-Type"), "image");
            if (image == null) {
                answer(exchange, 400, "{}");
                return;
            }
            final long id = nextPodId.getAndIncrement();
            photoFolder.mkdirs();
            final File file = new File(photoFolder, "report-" + pod.group(1) + "-pod-" + id + ".jpg");
            Files.write(file.toPath(), image);
            photos.add(file);
            System.out.println("POST " + path + "?" + exchange.getRequestURI().getQuery() + ": photo " + id
                    + " (" + image.length + " bytes) stored as " + file);
            answer(exchange, 200, "{\"id\": " + id + "}");
        } else {
            answer(exchange, 404, "{}");
        }
    }

    /** The content of the multipart part with the given name, or null. */
    static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        final String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            final int headersEnd = text.indexOf("\r\n\r\n", start);
            final int next = text.indexOf("\r\n" + boundary, headersEnd + 4);
            if (headersEnd < 0 || next < 0) return null;
            if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
