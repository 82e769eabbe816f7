package standin;

import annotation.actions.PhysicalSlideImage;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AllowedActionsMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationListMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Stand-in for mScope's media server (EMS) and the server APIs the programs call, which are not part of
 * this code: one small HTTP server that answers from the slides in its folder. Endpoints:
 * <ul>
 * <li>{@code GET /mediaapi/upload?filename=<name>&...}: how many bytes of that file it holds already;</li>
 * <li>{@code POST /mediaapi/upload?filename=<name>&offset=<n>&...}, multipart with one part holding the
 * whole file: stores the file's bytes from the offset on into {@code <folder>/<name>};</li>
 * <li>{@code GET <any path>/ping}: the remote API's ping, answered with the signed-in user name;</li>
 * <li>{@code GET /tiles?image=<slide in the folder>&layer=<level>&x=<column>&y=<row>}: a tile of a level of a slide's
 * aligned layer set (its levels, with a level made on demand where two of them are more than a factor 2 apart),
 * through the EMS tile service ({@link PhysicalSlideImage}, {@code TileSourceCache}, {@code TileGeneratorFactory}).</li>
 * <li>{@code GET /mediaapi/config?sessionId=<id>}: the configuration server, which holds no licence: it refuses
 * every session with {@code NO_LICENSE_LEFT} (403), or {@code UNAUTHORIZED_ACCESS} (401) when no session is given;</li>
 * <li>{@code POST /mediaapi/token} with a session id as the body: renews the session's token, answered with the id.</li>
 * <li>{@code /annotations/Annotation?op=<operation>&media=<media id>}: the annotation service, keeping the annotations
 * of a media in {@code <folder>/<media id>.annotations} (an {@code AnnotationListMsg}): {@code permissions} (reading,
 * and changing and ordering where the folder can be written), {@code list}, {@code save} (POST of an
 * {@code AnnotationListMsg}: the new ones get the next free ids, and the list takes the order of the message's ids;
 * answers the annotations saved), {@code delete&id=<id>} and {@code order&ids=<id>,<id>...}.</li>
 * <li>{@code GET /slides/<slide in the folder>}: the viewer's description of the slide,
 * {@code <slide><level .../>...</slide>}: its size and magnification, and each level's size, pixel size and
 * grid of tiles (those that {@code /tiles} serves).</li>
 * </ul>
 * Start: {@code MediaServer <port> <folder>}.
 */
public class MediaServer {

    private static final Logger logger = Logger.getLogger(MediaServer.class);

    private final HttpServer server;

    private final File folder;

    public MediaServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/mediaapi/upload", this::upload);
        server.createContext("/tiles", this::tile);
        server.createContext("/mediaapi/config", this::config);
        server.createContext("/mediaapi/token", this::token);
        server.createContext("/slides/", this::slide);
        server.createContext("/annotations/", this::annotations);
        server.createContext("/", this::ping);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * @return the port it listens on
     */
    public int start() {
        server.start();
        logger.info("Media server on port " + server.getAddress().getPort() + ", folder " + folder.getAbsolutePath());
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MediaServer(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File target = new File(folder, new File(query.get("filename")).getName());
        if ("GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 200, Long.toString(target.length()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long offset = Long.parseLong(query.getOrDefault("offset", "0"));
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        File body = File.createTempFile("upload", ".part");
        try {
            Files.copy(exchange.getRequestBody(), body.toPath(), StandardCopyOption.REPLACE_EXISTING);
            try (RandomAccessFile in = new RandomAccessFile(body, "r"); RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                // the part's content runs from after its headers to the delimiter before the closing one
                byte[] head = new byte[(int) Math.min(in.length(), 65536)];
                in.readFully(head);
                long start = indexOf(head, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1)) + 4;
                byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
                byte[] tail = new byte[(int) Math.min(in.length(), delimiter.length + 64)];
                in.seek(in.length() - tail.length);
                in.readFully(tail);
                long end = in.length() - tail.length + indexOf(tail, delimiter);
                long length = end - start;
                in.seek(start + offset);
                out.seek(offset);
                byte[] buffer = new byte[65536];
                for (long left = length - offset; left > 0; ) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    out.write(buffer, 0, n);
                    left -= n;
                }
                out.setLength(length);
            }
        } finally {
            body.delete();
        }
        logger.info("Stored " + target + " (" + target.length() + " bytes, from offset " + offset + ")");
        reply(exchange, 200, Long.toString(target.length()).getBytes(StandardCharsets.UTF_8));
    }

    private void config(HttpExchange exchange) throws IOException {
        String sessionId = query(exchange).getOrDefault("sessionId", "");
        if (sessionId.isEmpty()) {
            reply(exchange, 401, "UNAUTHORIZED_ACCESS".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 403, "NO_LICENSE_LEFT".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        String sessionId = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!"POST".equals(exchange.getRequestMethod()) || sessionId.isEmpty()) {
            reply(exchange, 400, "No session".getBytes(StandardCharsets.UTF_8));
            return;
        }
        logger.info("Token of session " + sessionId + " renewed");
        reply(exchange, 200, sessionId.getBytes(StandardCharsets.UTF_8));
    }

    private void ping(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/ping")) {
            reply(exchange, 404, "No such call".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String user = "anonymous";
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":")[0];
        }
        reply(exchange, 200, user.getBytes(StandardCharsets.UTF_8));
    }

    private void tile(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File slide = new File(folder, new File(query.get("image")).getName()).getAbsoluteFile();
        VirtualSubImage image = slide.isFile() ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            int level = Integer.parseInt(query.get("layer"));
            TileId id = new TileId(TileIndex.of(level, 0),
                    new TileCoordinate(Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y"))));
            reply(exchange, 200, aligned.getTile(id).getBytes());
        } catch (Exception e) {
            reply(exchange, 404, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            aligned.close();
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    private void slide(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/slides/".length()), StandardCharsets.UTF_8);
        File slide = new File(folder, new File(name).getName());
        VirtualSubImage image = slide.isFile() ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // the levels of the slide's aligned layer set, as /tiles serves them
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            StringBuilder levels = new StringBuilder();
            double pixelSize = image.getLevel(LevelIndex.of(0, 0)).getPixelSize();
            double magnification = pixelSize > 0 ? 10 / pixelSize : 0;
            List<PhysicalLayer> layers = aligned.getLayers().getLevel(0).getLayers();
            for (int level = 0; level < layers.size(); level++) {
                PhysicalLayer l = layers.get(level);
                AnchorPosition size = l.getImageSize(), tile = l.getTileSize();
                double pixel = pixelSize / l.getResolution();
                levels.append(String.format(Locale.ROOT, "<level id=\"%d\" width=\"%d\" height=\"%d\" pixMicroWidth=\"%s\" "
                        + "pixMicroHeight=\"%s\" tileWidth=\"%d\" tileHeight=\"%d\" xTiles=\"%d\" yTiles=\"%d\"/>",
                        level, size.getWidth(), size.getHeight(), pixel, pixel, tile.getWidth(), tile.getHeight(),
                        (size.getWidth() + tile.getWidth() - 1) / tile.getWidth(),
                        (size.getHeight() + tile.getHeight() - 1) / tile.getHeight()));
            }
            String xml = String.format(Locale.ROOT, "<slide id=\"%s\" background=\"%d\" magnification=\"%s\" width=\"%d\" height=\"%d\">%s</slide>",
                    slide.getName().replace("&", "&amp;").replace("\"", "&quot;"), 0xFFFFFF, magnification,
                    image.getWidth(), image.getHeight(), levels);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            reply(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            aligned.close();
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    private synchronized void annotations(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String op = query.getOrDefault("op", "");
        File store = new File(folder, new File(query.getOrDefault("media", "")).getName() + ".annotations");
        List<AnnotationMsg> stored = new ArrayList<AnnotationMsg>();
        if (store.isFile()) {
            stored.addAll(AnnotationListMsg.parseFrom(Files.readAllBytes(store.toPath())).getAnnotationsList());
        }
        AnnotationListMsg.Builder answer = AnnotationListMsg.newBuilder();
        if ("permissions".equals(op)) {
            AllowedActionsMsg.Builder allowed = AllowedActionsMsg.newBuilder().addActions("READ_ALLOWED");
            if (folder.canWrite()) {
                allowed.addActions("CREATE_UPDATE_DELETE_ALLOWED").addActions("REORDER_ALLOWED");
            }
            reply(exchange, 200, allowed.build().toByteArray());
            return;
        } else if ("list".equals(op)) {
            answer.addAllAnnotations(stored);
        } else if ("save".equals(op)) {
            AnnotationListMsg request = AnnotationListMsg.parseFrom(exchange.getRequestBody().readAllBytes());
            int next = 1;
            for (AnnotationMsg annotation : stored) {
                next = Math.max(next, annotation.getId() + 1);
            }
            Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
            for (AnnotationMsg annotation : request.getAnnotationsList()) {
                AnnotationMsg saved = annotation;
                if (!annotation.hasId() || annotation.getId() <= 0) {
                    saved = annotation.toBuilder().setId(next++).build();
                    ids.put(annotation.getId(), saved.getId());
                }
                stored.removeIf(a -> a.getId() == annotation.getId());
                stored.add(saved);
                answer.addAnnotations(saved);
            }
            List<Integer> order = new ArrayList<Integer>();
            for (int id : request.getOrderList()) {
                order.add(ids.getOrDefault(id, id));
            }
            order(stored, order);
        } else if ("delete".equals(op)) {
            stored.removeIf(a -> String.valueOf(a.getId()).equals(query.get("id")));
        } else if ("order".equals(op)) {
            List<Integer> order = new ArrayList<Integer>();
            for (String id : query.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    order.add(Integer.valueOf(id));
                }
            }
            order(stored, order);
        } else {
            reply(exchange, 400, ("No operation " + op).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"list".equals(op)) {
            Files.write(store.toPath(), AnnotationListMsg.newBuilder().addAllAnnotations(stored).build().toByteArray());
        }
        reply(exchange, 200, answer.build().toByteArray());
    }

    /** Puts the annotations of the ids first, in the order of the ids; the others keep their order after them. */
    private static void order(List<AnnotationMsg> annotations, final List<Integer> ids) {
        annotations.sort((a, b) -> Integer.compare(rank(ids, a.getId()), rank(ids, b.getId())));
    }

    private static int rank(List<Integer> ids, int id) {
        int index = ids.indexOf(id);
        return index >= 0 ? index : ids.size();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getRequestBody().close();
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
