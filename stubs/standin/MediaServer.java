package standin;

import annotation.actions.ImageInfoConverter;
import annotation.actions.PhysicalSlideImage;
import annotation.actions.TileLayerSource;
import annotation.actions.TileSourceCache;
import annotation.actions.TileSourceKey;

import com.quatetix.mscope.ems.imaging.virtual.Loadable;

import com.quatetix.mscope.common.media.SubImageType;
import core.FirstThumbnailPlugin;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuNdpisImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaAttributeIdentifierMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaStringAttributeMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerStateMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AllowedActionsMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationListMsg;
import com.quatetix.mscope.media.comm.service.annotations.AnnotationProtos.AnnotationMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationInvitationMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationParticipationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationSystemStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationUserMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;


import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.util.TreeMap;
import java.util.TreeSet;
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
 * through the EMS tile service ({@link PhysicalSlideImage}, {@code TileSourceCache}, {@code TileGeneratorFactory});
 * with {@code index=<n>}, the tile of the n-th image of a slide of several images (NDPIS).</li>
 * <li>{@code GET /mediaapi/config?sessionId=<id>}: the configuration server, which holds no licence: it refuses
 * every session with {@code NO_LICENSE_LEFT} (403), or {@code UNAUTHORIZED_ACCESS} (401) when no session is given;</li>
 * <li>{@code POST /mediaapi/token} with a session id as the body: renews the session's token, answered with the id.</li>
 * <li>{@code /annotations/Annotation?op=<operation>&media=<media id>}: the annotation service, keeping the annotations
 * of a media in {@code <folder>/<media id>.annotations} (an {@code AnnotationListMsg}): {@code permissions} (reading,
 * and changing and ordering where the folder can be written), {@code list}, {@code save} (POST of an
 * {@code AnnotationListMsg}: the new ones get the next free ids, and the list takes the order of the message's ids;
 * answers the annotations saved), {@code delete&id=<id>} and {@code order&ids=<id>,<id>...}.</li>
 * <li>{@code GET /slides/<slide in the folder, or in a folder in it>}: the viewer's description of the slide,
 * {@code <slide><level .../>...</slide>}: its size and magnification, and each level's size, pixel size and
 * grid of tiles (those that {@code /tiles} serves); its description and type, its properties as
 * {@code <attribute name= value=/>}, and, for a slide of several images, their number and each image's
 * {@code <image index= type=/>}. With {@code ?size=applet}, the slide's thumbnail (a JPEG of the
 * whole slide within 256 x 256 pixels); with {@code ?subimage=LABEL|MACRO}, the slide's label or macro image as a PNG
 * (404 when its file holds none).</li>
 * <li>{@code GET /mediaapi/Attributes?op=permissions|list&media=<slide in the folder>}, {@code POST
 * /mediaapi/Attributes?op=update&media=<slide>} with an attribute message: the attribute service. A slide's attributes
 * are those kept in {@code <slide>.attributes} beside it (a properties file), which the user may update, and its file's
 * name, size and date, which he may not; an update of an attribute that the file does not keep, or with no value, is
 * refused with the validation error.</li>
 * <li>{@code GET /mediaapi/MediaSet?kind=<kind>&name=<name>}: the media set server: the media set of that name is the
 * slides of the folder, each a media with its name and format as attributes, and each folder in it a stack whose
 * parts are its slides (a {@code MediaSetMsg}; the media's URLs are their {@code /slides/} URLs, a stack's that of its
 * first slide).</li>
 * <li>{@code POST /mediaapi/logs?software=<program>} with a program's log as the body: the log server; it keeps the log as
 * {@code <folder>/logs/<program>-<n>.log}.</li>
 * <li>{@code GET /mediaapi/ViewerState?id=<n>}: the viewer state server: the state of that number, and
 * {@code POST /mediaapi/ViewerState} with a state: saves it (as a new one when its id is 0), both as a
 * {@code ViewerStateMsg}; it keeps the states as {@code <folder>/viewerstates/<n>.state}.</li>
 * <li>{@code GET /slides/<slide in the folder>&roi.x=&roi.y=&roi.width=&roi.height=&layer=<level>&zlevel=0
 * &generateTiff=true&targetFileName=<path>}: the native export of a region (in full resolution pixels) at a level
 * of the slide's aligned layer set, answered as a TIFF file (the {@code NativeExportStatus} header is 501 for a
 * z-level the slide does not have); the target file name is the client's own.</li>
 * <li>{@code GET /mediaapi/Highlight?op=extract&media=<slide in the folder>&x=&y=&width=&height=}: the highlight
 * extraction: the region (relative to the slide's size) at full resolution becomes a tiled TIFF slide of its own in
 * the folder, {@code <slide>-region<n>.tif}, whose name is the answer.</li>
 * <li>{@code GET /mediaapi/Audit?op=record&media=<media id>&event=<type>&count=<n>}: the audit server; it appends
 * the event as a line {@code <media id> <type> <n>} to {@code <folder>/audit.log}.</li>
 * <li>{@code GET /collaboration?op=unique|claim|release&user=<name>}: the collaboration server's user names (a name
 * is unique while no client claims it and no user of that name is online), and {@code
 * /mediacomm-api/Collaboration?op=<operation>&product=<media id>&...}: the collaboration service, kept in memory
 * ({@link Collaborations}).</li>
 * </ul>
 * Start: {@code MediaServer <port> <folder>}.
 */
public class MediaServer {

    private static final Logger logger = Logger.getLogger(MediaServer.class);

    private final HttpServer server;

    private final File folder;

    private final Collaborations collaborations = new Collaborations();

    public MediaServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/mediaapi/upload", this::upload);
        server.createContext("/tiles", this::tile);
        server.createContext("/mediaapi/config", this::config);
        server.createContext("/mediaapi/token", this::token);
        server.createContext("/slides/", this::slide);
        server.createContext("/mediaapi/Attributes", this::attributes);
        server.createContext("/mediaapi/logs", this::logs);
        server.createContext("/mediaapi/ViewerState", this::viewerState);
        server.createContext("/mediaapi/MediaSet", this::mediaSet);
        server.createContext("/mediaapi/Highlight", this::highlight);
        server.createContext("/mediaapi/Audit", this::audit);
        server.createContext("/annotations/", this::annotations);
        server.createContext("/collaboration", collaborations::names);
        server.createContext("/mediacomm-api/Collaboration", collaborations::service);
        server.createContext("/jpip", this::jpip);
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

    private void logs(HttpExchange exchange) throws IOException {
        File logs = new File(folder, "logs");
        logs.mkdirs();
        File log = new File(logs, new File(query(exchange).getOrDefault("software", "unknown")).getName() + "-"
                + logs.list().length + ".log");
        Files.copy(exchange.getRequestBody(), log.toPath());
        logger.info("Log kept as " + log);
        reply(exchange, 200, log.getName().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void audit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!"record".equals(query.get("op")) || !query.containsKey("media")) {
            reply(exchange, 400, "Expected op=record&media=".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String line = query.get("media") + " " + query.getOrDefault("event", "") + " " + query.getOrDefault("count", "1") + "\n";
        Files.write(new File(folder, "audit.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        reply(exchange, 200, new byte[0]);
    }

    private synchronized void viewerState(HttpExchange exchange) throws IOException {
        File states = new File(folder, "viewerstates");
        if ("GET".equals(exchange.getRequestMethod())) {
            File state = new File(states, Integer.parseInt(query(exchange).getOrDefault("id", "0")) + ".state");
            if (!state.isFile()) {
                reply(exchange, 404, ("No viewer state " + state.getName()).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, Files.readAllBytes(state.toPath()));
            }
            return;
        }
        ViewerStateMsg posted = ViewerStateMsg.parseFrom(exchange.getRequestBody());
        states.mkdirs();
        File old = new File(states, posted.getId() + ".state");
        long now = System.currentTimeMillis();
        ViewerStateMsg.Builder saved = posted.toBuilder().setModificationDate(now);
        if (posted.getId() > 0 && old.isFile()) {
            saved.setCreationDate(ViewerStateMsg.parseFrom(Files.readAllBytes(old.toPath())).getCreationDate());
        } else {
            saved.setId(states.list().length + 1).setCreationDate(now);
        }
        byte[] bytes = saved.build().toByteArray();
        Files.write(new File(states, saved.getId() + ".state").toPath(), bytes);
        logger.info("Viewer state " + saved.getId() + " saved");
        reply(exchange, 200, bytes);
    }

    private void mediaSet(HttpExchange exchange) throws IOException {
        String slides = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/slides/";
        MediaSetMsg.Builder set = MediaSetMsg.newBuilder().setName(query(exchange).getOrDefault("name", ""))
                .setPrimaryAttribute("name").setSecondaryAttribute("format").addDisplayedAttributes("name").addDisplayedAttributes("format");
        for (String attribute : new String[] { "name", "format" }) {
            set.addAttributes(MediaAttributeIdentifierMsg.newBuilder().setIdentifier(attribute).setLabel(attribute)
                    .setType(MediaAttributeIdentifierMsg.Type.STRING).setOrder(set.getAttributesCount()));
        }
        for (File file : sorted(folder)) {
            MediaMsg media = media(file, "", slides);
            if (media != null) {
                set.addMedia(media);
            }
        }
        reply(exchange, 200, set.build().toByteArray());
    }

    /**
     * The media of a slide, or the stack of the slides of a folder (shown as its first slide); null for neither. Its id
     * is made from its path in the folder, so that it stays when files come and go.
     */
    private MediaMsg media(File file, String path, String slides) {
        MediaMsg.Builder media = MediaMsg.newBuilder().setId((path + file.getName()).hashCode() & Integer.MAX_VALUE).setName(file.getName())
                .setUrl(slides + (path + file.getName()).replace(" ", "%20"))
                .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("name").setValue(file.getName()));
        if (file.isDirectory()) {
            for (File part : sorted(file)) {
                MediaMsg partMedia = part.isFile() ? media(part, path + file.getName() + "/", slides) : null;
                if (partMedia != null) {
                    media.addParts(partMedia);
                }
            }
            if (media.getPartsCount() == 0) {
                return null;
            }
            return media.setUrl(media.getParts(0).getUrl()).setImageInfo(media.getParts(0).getImageInfo()).setSize(file.length())
                    .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("format").setValue("stack")).build();
        }
        VirtualSubImage image = null;
        try {
            image = VirtualImagePool.getInstance().checkOut(file.getAbsoluteFile());
            if (image == null) {
                return null;
            }
            double pixelSize = pixelSize(image);
            return media.setSize(file.length())
                    .setImageInfo(ImageInfoConverter.toMessage(new ImageInfo(new AnchorPosition(image.getWidth(), image.getHeight()), pixelSize)))
                    .addStringAttributes(MediaStringAttributeMsg.newBuilder().setAttributeId("format")
                            .setValue(file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)))
                    .build();
        } catch (Exception e) {
            return null;
        } finally {
            if (image != null) {
                VirtualImagePool.getInstance().checkIn(image);
            }
        }
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        return files;
    }

    /** The file of a path in the folder (a slide, or a slide in a folder in it). */
    private File file(String path) {
        File file = new File(folder, path);
        return file.toPath().normalize().startsWith(folder.toPath().normalize()) ? file : new File(folder, new File(path).getName());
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
        File slide = file(query.get("image")).getAbsoluteFile();
        VirtualSubImage image = slide.isFile() ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            int level = Integer.parseInt(query.get("layer"));
            if (query.containsKey("index")) {
                reply(exchange, 200, imageTile(aligned, slide, Integer.parseInt(query.get("index")), level,
                        new TileCoordinate(Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y")))));
                return;
            }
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

    /** The size of a full resolution pixel: a slide of several images (NDPIS) has no levels of its own. */
    private static double pixelSize(VirtualSubImage image) throws Exception {
        return image instanceof HamamatsuNdpisImage ? ((HamamatsuNdpisImage) image).getPixelSize()
                : image.getLevel(LevelIndex.of(0, 0)).getPixelSize();
    }

    /** A tile of a level of one image of a slide's aligned layer set, through the EMS tile service. */
    private static byte[] imageTile(PhysicalSlideImage aligned, File slide, int index, int level, TileCoordinate position)
            throws Exception {
        PhysicalLayer layer = aligned.getLayers().getLevel(index).getLayer(level);
        TileLayerSource source = (TileLayerSource) TileSourceCache.getInstance().checkOut(
                new TileSourceKey(LevelIndex.create(index, level, 0, slide.getAbsolutePath()), layer.getResolution()));
        try {
            return source.getTile(position).getBytes();
        } finally {
            TileSourceCache.getInstance().release(source);
        }
    }

    private void slide(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/slides/".length()), StandardCharsets.UTF_8);
        if (name.contains("&")) {
            nativeExport(exchange, name);
            return;
        }
        File slide = file(name);
        Map<String, String> query = query(exchange);
        if (slide.isFile() && query.containsKey("subimage")) {
            subImage(exchange, slide, query.get("subimage"));
            return;
        }
        VirtualSubImage image = slide.isFile() ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("applet".equals(query.get("size"))) {
            appletThumbnail(exchange, image);
            return;
        }
        // the levels of the slide's aligned layer set, as /tiles serves them
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            StringBuilder levels = new StringBuilder();
            double pixelSize = pixelSize(image);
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
            // the slide's images, when it has several
            List<PhysicalLayerGroup> groups = aligned.getLayers().getGroups();
            for (int i = 0; groups.size() > 1 && i < groups.size(); i++) {
                levels.append(String.format(Locale.ROOT, "<image index=\"%d\" type=\"%s\"/>", groups.get(i).getIndex(),
                        groups.get(i).getImageType()));
            }
            // the image's own attributes: its file's properties
            for (NameValuePair property : image.getProperties()) {
                levels.append(String.format("<attribute name=\"%s\" value=\"%s\"/>", xml(property.getName()), xml(property.getValue())));
            }
            String xml = String.format(Locale.ROOT, "<slide id=\"%s\" background=\"%d\" magnification=\"%s\" width=\"%d\" height=\"%d\""
                    + " images=\"%d\" description=\"%s\" manufacturer=\"%s\">%s</slide>",
                    xml(name), 0xFFFFFF, magnification, image.getWidth(), image.getHeight(), groups.size(),
                    xml(image.getDescription(false)), xml(image.getTypeName()), levels);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            reply(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            aligned.close();
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /**
     * The thumbnail of a slide for the viewer's thumbnail map and the media set browser ({@code /slides/<file>?size=applet}): a JPEG of the
     * whole slide that fits 256 x 256 pixels, rendered by the thumbnail plug-in's renderer.
     */
    private void appletThumbnail(HttpExchange exchange, VirtualSubImage image) throws IOException {
        try {
            BufferedImage overview = FirstThumbnailPlugin.renderOverview(image, 256);
            double scale = Math.min(1, 256.0 / Math.max(overview.getWidth(), overview.getHeight()));
            BufferedImage thumbnail = new BufferedImage(Math.max(1, (int) Math.round(overview.getWidth() * scale)),
                    Math.max(1, (int) Math.round(overview.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumbnail.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(overview, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(thumbnail, "jpg", jpeg);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            reply(exchange, 200, jpeg.toByteArray());
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /** The native export of a region of a slide at a level: {@code <slide>&roi.x=..&layer=..&zlevel=..}. */
    private void nativeExport(HttpExchange exchange, String request) throws IOException {
        String[] parts = request.split("&");
        Map<String, String> query = new HashMap<String, String>();
        for (int i = 1; i < parts.length; i++) {
            String[] nameValue = parts[i].split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        File slide = file(parts[0]);
        VirtualSubImage image = slide.isFile() ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            if (!"0".equals(query.get("zlevel")) || !"true".equals(query.get("generateTiff"))) {
                exchange.getResponseHeaders().set("NativeExportStatus", "501");
                reply(exchange, 200, new byte[0]);
                return;
            }
            BufferedImage region = region(aligned, image, Integer.parseInt(query.get("layer")),
                    Double.parseDouble(query.get("roi.x")), Double.parseDouble(query.get("roi.y")),
                    Double.parseDouble(query.get("roi.width")), Double.parseDouble(query.get("roi.height")));
            ByteArrayOutputStream tiff = new ByteArrayOutputStream();
            ImageIO.write(region, "tiff", tiff);
            exchange.getResponseHeaders().set("Content-Type", "image/tiff");
            exchange.getResponseHeaders().set("NativeExportStatus", "200");
            reply(exchange, 200, tiff.toByteArray());
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            aligned.close();
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /** The highlight extraction: a region of a slide, at full resolution, made a tiled TIFF slide of the folder. */
    private void highlight(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File slide = new File(folder, new File(query.getOrDefault("media", "")).getName());
        VirtualSubImage image = slide.isFile() && "extract".equals(query.get("op"))
                ? VirtualImagePool.getInstance().checkOut(slide) : null;
        if (image == null) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        PhysicalSlideImage aligned = new PhysicalSlideImage(image, slide);
        try {
            BufferedImage region = region(aligned, image, 0,
                    Double.parseDouble(query.get("x")) * image.getWidth(), Double.parseDouble(query.get("y")) * image.getHeight(),
                    Double.parseDouble(query.get("width")) * image.getWidth(), Double.parseDouble(query.get("height")) * image.getHeight());
            String base = slide.getName().replaceAll("\\.[^.]*$", "");
            File made;
            for (int n = 1; (made = new File(folder, base + "-region" + n + ".tif")).exists(); n++) {
            }
            // a tiled TIFF, as the image pool opens it
            ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(made)) {
                writer.setOutput(out);
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                param.setTiling(256, 256, 0, 0);
                writer.write(null, new IIOImage(region, null, null), param);
            } finally {
                writer.dispose();
            }
            reply(exchange, 200, made.getName().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            aligned.close();
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /**
     * The sub-image of the type ({@code subimage=LABEL|MACRO}) that the slide's file holds, as a PNG picture drawn from
     * its tiles; 404 when the slide has none of that type.
     */
    private void subImage(HttpExchange exchange, File slide, String type) throws IOException {
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(slide);
        try {
            if (!(image instanceof Loadable) || !((Loadable) image).getSubImageTypes().contains(SubImageType.valueOf(type))) {
                reply(exchange, 404, ("No " + type + " image in " + slide.getName()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            VirtualSubImage sub = ((Loadable) image).getSubImage(SubImageType.valueOf(type));
            VirtualLevel level = sub.getLevel(LevelIndex.of(0, 0));
            BufferedImage picture = new BufferedImage(sub.getWidth(), sub.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            for (int row = 0; row < level.getTilesDown(); row++) {
                for (int column = 0; column < level.getTilesAcross(); column++) {
                    byte[] bytes = sub.readTile(new TileId(TileIndex.of(0, 0), new TileCoordinate(column, row))).getBytes();
                    g.drawImage(ImageIO.read(new ByteArrayInputStream(bytes)), column * level.getTileWidth(),
                            row * level.getTileHeight(), null);
                }
            }
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply(exchange, 200, png.toByteArray());
        } catch (Exception e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            if (image != null) {
                VirtualImagePool.getInstance().checkIn(image);
            }
        }
    }

    /**
     * The region (x, y, width and height in the slide's full resolution pixels, cut to the slide) of a level of the
     * slide's aligned layer set, drawn from the level's tiles.
     */
    private static BufferedImage region(PhysicalSlideImage aligned, VirtualSubImage image, int level, double x, double y,
            double width, double height) throws Exception {
        PhysicalLayer layer = aligned.getLayers().getLevel(0).getLayers().get(level);
        AnchorPosition size = layer.getImageSize(), tile = layer.getTileSize();
        double downsample = (double) image.getWidth() / size.getWidth();
        int x0 = Math.max(0, (int) Math.round(x / downsample)), y0 = Math.max(0, (int) Math.round(y / downsample));
        int w = Math.max(1, Math.min((int) Math.round(width / downsample), size.getWidth() - x0));
        int h = Math.max(1, Math.min((int) Math.round(height / downsample), size.getHeight() - y0));
        BufferedImage region = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = region.createGraphics();
        for (int row = y0 / tile.getHeight(); row <= (y0 + h - 1) / tile.getHeight(); row++) {
            for (int column = x0 / tile.getWidth(); column <= (x0 + w - 1) / tile.getWidth(); column++) {
                byte[] bytes = aligned.getTile(new TileId(TileIndex.of(level, 0), new TileCoordinate(column, row))).getBytes();
                g.drawImage(ImageIO.read(new ByteArrayInputStream(bytes)), column * tile.getWidth() - x0,
                        row * tile.getHeight() - y0, null);
            }
        }
        g.dispose();
        return region;
    }

    private void attributes(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File slide = new File(folder, new File(query.getOrDefault("media", "")).getName());
        if (!slide.exists()) {
            reply(exchange, 404, ("No slide " + slide.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File kept = new File(folder, slide.getName() + ".attributes");
        Properties attributes = new Properties();
        if (kept.isFile()) {
            try (InputStream in = new FileInputStream(kept)) {
                attributes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        String op = query.getOrDefault("op", "");
        if ("permissions".equals(op)) {
            AttributesProtos.AttributePermissionsMsg.Builder msg = AttributesProtos.AttributePermissionsMsg.newBuilder()
                    .addPermissions(AttributesProtos.AttributePermissionsMsg.AttributePermissionType.READ);
            if (kept.isFile() ? kept.canWrite() : folder.canWrite()) {
                msg.addPermissions(AttributesProtos.AttributePermissionsMsg.AttributePermissionType.UPDATE);
            }
            reply(exchange, 200, msg.build().toByteArray());
        } else if ("list".equals(op)) {
            AttributesProtos.AttributeListMsg.Builder msg = AttributesProtos.AttributeListMsg.newBuilder();
            for (String name : new TreeSet<String>(attributes.stringPropertyNames())) {
                msg.addAttributes(AttributesProtos.AttributeMsg.newBuilder().setName(name)
                        .setValue(attributes.getProperty(name)).setUpdatable(true));
            }
            msg.addAttributes(AttributesProtos.AttributeMsg.newBuilder().setName("File name").setValue(slide.getName()).setUpdatable(false));
            msg.addAttributes(AttributesProtos.AttributeMsg.newBuilder().setName("File size").setValue(Long.toString(slide.length())).setUpdatable(false));
            msg.addAttributes(AttributesProtos.AttributeMsg.newBuilder().setName("File date")
                    .setValue(Instant.ofEpochMilli(slide.lastModified()).toString()).setUpdatable(false));
            reply(exchange, 200, msg.build().toByteArray());
        } else if ("update".equals(op) && "POST".equals(exchange.getRequestMethod())) {
            AttributesProtos.AttributeMsg attribute = AttributesProtos.AttributeMsg.parseFrom(exchange.getRequestBody());
            AttributesProtos.OpResponseMsg.Builder answer = AttributesProtos.OpResponseMsg.newBuilder();
            AttributesProtos.OpResponseMsg.ValidationError.Type error = !attributes.containsKey(attribute.getName())
                    ? AttributesProtos.OpResponseMsg.ValidationError.Type.NO_SUCH_ATTRIBUTE
                    : attribute.getValue().trim().isEmpty() ? AttributesProtos.OpResponseMsg.ValidationError.Type.MISSING_VALUE : null;
            if (error != null) {
                answer.setSuccess(false).addErrors(AttributesProtos.OpResponseMsg.ValidationError.newBuilder()
                        .setAttribute(attribute.getName()).setType(error));
            } else {
                attributes.setProperty(attribute.getName(), attribute.getValue());
                try (Writer out = new OutputStreamWriter(new FileOutputStream(kept), StandardCharsets.UTF_8)) {
                    attributes.store(out, null);
                }
                answer.setSuccess(true);
            }
            reply(exchange, 200, answer.build().toByteArray());
        } else {
            reply(exchange, 400, ("No attribute operation " + op).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String xml(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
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

    /**
     * JPIP (ISO 15444-9): {@code GET /jpip?target=<JP2 or J2K file>&fsiz=w,h&roff=x,y&rsiz=w,h} answers with a
     * JPT-stream: the main header databin, the tile databins (all the tile-parts of a tile) of the tiles that the
     * region of the resolution level fsiz chooses covers, then an end-of-response message (window done).
     */
    private void jpip(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        File image = file(String.valueOf(query.get("target")));
        byte[] codestream = image.isFile() ? codestream(Files.readAllBytes(image.toPath())) : null;
        if (codestream == null) {
            reply(exchange, 404, ("No JPEG 2000 image " + query.get("target")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // SIZ follows SOC: Xsiz, Ysiz, XOsiz, YOsiz, XTsiz, YTsiz, XTOsiz, YTOsiz from byte 8
        int[] siz = new int[8];
        for (int i = 0; i < 8; i++) {
            siz[i] = readInt(codestream, 8 + 4 * i);
        }
        int levels = 0;
        int end = 2;
        while ((codestream[end + 1] & 0xFF) != 0x90) {
            if ((codestream[end + 1] & 0xFF) == 0x52) {
                levels = codestream[end + 9] & 0xFF;
            }
            end += 2 + ((codestream[end + 2] & 0xFF) << 8 | codestream[end + 3] & 0xFF);
        }
        Map<Integer, ByteArrayOutputStream> tiles = new TreeMap<Integer, ByteArrayOutputStream>();
        for (int p = end; (codestream[p + 1] & 0xFF) == 0x90; ) {
            int length = readInt(codestream, p + 6);
            length = length == 0 ? codestream.length - 2 - p : length;
            tiles.computeIfAbsent((codestream[p + 4] & 0xFF) << 8 | codestream[p + 5] & 0xFF, t -> new ByteArrayOutputStream())
                    .write(codestream, p, length);
            p += length;
        }
        // the smallest level no smaller than fsiz; the region in the full resolution's canvas
        int width = siz[0] - siz[2];
        int height = siz[1] - siz[3];
        int[] frame = pair(query.get("fsiz"), width, height);
        int[] offset = pair(query.get("roff"), 0, 0);
        int[] size = pair(query.get("rsiz"), frame[0], frame[1]);
        int discard = 0;
        while (discard < levels && (width + (2 << discard) - 1) >> (discard + 1) >= frame[0]
                && (height + (2 << discard) - 1) >> (discard + 1) >= frame[1]) {
            discard++;
        }
        long left = siz[2] + ((long) offset[0] << discard);
        long top = siz[3] + ((long) offset[1] << discard);
        long right = left + ((long) size[0] << discard);
        long bottom = top + ((long) size[1] << discard);
        int across = (siz[0] - siz[6] + siz[4] - 1) / siz[4];

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeDataBin(out, 6, 0, Arrays.copyOf(codestream, end));
        for (Map.Entry<Integer, ByteArrayOutputStream> tile : tiles.entrySet()) {
            long tileLeft = Math.max(siz[6] + (long) (tile.getKey() % across) * siz[4], siz[2]);
            long tileTop = Math.max(siz[7] + (long) (tile.getKey() / across) * siz[5], siz[3]);
            long tileRight = Math.min(siz[6] + (long) (tile.getKey() % across + 1) * siz[4], siz[0]);
            long tileBottom = Math.min(siz[7] + (long) (tile.getKey() / across + 1) * siz[5], siz[1]);
            if (tileLeft < right && left < tileRight && tileTop < bottom && top < tileBottom) {
                writeDataBin(out, 4, tile.getKey(), tile.getValue().toByteArray());
            }
        }
        out.write(new byte[] { 0, 2, 0 });
        exchange.getResponseHeaders().set("Content-Type", "image/jpt-stream");
        reply(exchange, 200, out.toByteArray());
    }

    /** The codestream of a raw J2K file or of the contiguous codestream box of a JP2 file, or null. */
    private static byte[] codestream(byte[] file) {
        if (file.length > 4 && readInt(file, 0) == 0xFF4FFF51) {
            return file;
        }
        for (long p = 0; p + 8 <= file.length; ) {
            long length = readInt(file, (int) p) & 0xFFFFFFFFL;
            int header = 8;
            if (length == 1) {
                length = (long) readInt(file, (int) p + 8) << 32 | readInt(file, (int) p + 12) & 0xFFFFFFFFL;
                header = 16;
            }
            length = length == 0 ? file.length - p : length;
            if (readInt(file, (int) p + 4) == 0x6A703263) {
                return Arrays.copyOfRange(file, (int) p + header, (int) (p + length));
            }
            p += length;
        }
        return null;
    }

    /** A JPT/JPP-stream message holding a whole databin: class and codestream 0 given, the last byte in it. */
    private static void writeDataBin(ByteArrayOutputStream out, int binClass, long binId, byte[] data) {
        int groups = 0;
        while (binId >> (7 * groups) >= 16) {
            groups++;
        }
        out.write((groups > 0 ? 0x80 : 0) | 0x70 | (int) (binId >> (7 * groups)));
        for (int k = groups - 1; k >= 0; k--) {
            out.write((k > 0 ? 0x80 : 0) | (int) (binId >> (7 * k)) & 0x7F);
        }
        writeVbas(out, binClass);
        writeVbas(out, 0);
        writeVbas(out, 0);
        writeVbas(out, data.length);
        out.write(data, 0, data.length);
    }

    private static void writeVbas(ByteArrayOutputStream out, long value) {
        int groups = 0;
        while (value >> (7 * (groups + 1)) > 0) {
            groups++;
        }
        for (int k = groups; k >= 0; k--) {
            out.write((k > 0 ? 0x80 : 0) | (int) (value >> (7 * k)) & 0x7F);
        }
    }

    private static int[] pair(String value, int first, int second) {
        if (value == null) {
            return new int[] { first, second };
        }
        String[] parts = value.split(",");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | b[at + 3] & 0xFF;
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

    /**
     * The collaboration service: the users online on each media (a client is online while it asks for the users, for
     * 30 s after; its user is the name it gives, or {@code guest-<the first 8 characters of its id>}), the invitations,
     * the chat, and the collaborations with their leader, participants and the states the leader shares. Every change
     * advances the service's clock; a request for the users online waits (10 s at most) until there is news that the
     * client has not had, one for a collaboration's state until the collaboration changed after the time given.
     * A collaboration that has ended is answered 404.
     */
    static class Collaborations {

        private static final long TIMEOUT = 10000;
        private static final long ONLINE = 30000;
        private static final String SESSION = "collaboration-session-";

        private static class Online {
            String user;
            String product;
            long seen;
        }

        private static class Collaboration {
            String master;
            final List<String> participants = new ArrayList<String>();
            final Map<String, CollaborationStateMsg> states = new HashMap<String, CollaborationStateMsg>();
            final Map<String, Long> stateTimes = new HashMap<String, Long>();
            long changed;
        }

        private long clock;
        private long systemVersion;
        private final Set<String> claimed = new HashSet<String>();
        private final Map<String, Online> online = new HashMap<String, Online>();
        private final Map<String, Long> delivered = new HashMap<String, Long>();
        private final Map<String, Collaboration> collaborations = new HashMap<String, Collaboration>();
        private final Map<String, List<CollaborationInvitationMsg>> invitations =
                new HashMap<String, List<CollaborationInvitationMsg>>();
        private final List<CollaborationChatMsg> chat = new ArrayList<CollaborationChatMsg>();

        void names(HttpExchange exchange) throws IOException {
            Map<String, String> query = query(exchange);
            String op = query.get("op");
            String user = query.get("user");
            String answer = "";
            synchronized (this) {
                if ("unique".equals(op)) {
                    boolean unique = !claimed.contains(user);
                    for (Online client : online.values()) {
                        unique &= !client.user.equals(user);
                    }
                    answer = Boolean.toString(unique);
                } else if ("claim".equals(op)) {
                    claimed.add(user);
                } else if ("release".equals(op)) {
                    claimed.remove(user);
                } else {
                    reply(exchange, 400, ("No operation " + op).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        }

        void service(HttpExchange exchange) throws IOException {
            Map<String, String> query = query(exchange);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String op = query.get("op");
            String id = query.get("collaboration");
            String user = query.get("user");
            byte[] answer = new byte[0];
            try {
                synchronized (this) {
                    Collaboration collaboration = id != null ? collaborations.get(id) : null;
                    if ("online".equals(op)) {
                        answer = online(query).toByteArray();
                    } else if ("state".equals(op)) {
                        answer = state(id, Long.parseLong(query.get("timestamp"))).toByteArray();
                    } else if ("invite".equals(op)) {
                        if (collaboration == null) {
                            collaboration = new Collaboration();
                            collaboration.participants.add(user);
                            collaborations.put(id, collaboration);
                        }
                        collaboration.master = user;
                        putStates(collaboration, CollaborationStateListMsg.parseFrom(body));
                        String target = query.get("target");
                        List<CollaborationInvitationMsg> received = invitations.get(target);
                        if (received == null) {
                            invitations.put(target, received = new ArrayList<CollaborationInvitationMsg>());
                        }
                        received.add(CollaborationInvitationMsg.newBuilder().setCollaborationId(id).setSender(user)
                                .setFollow(Boolean.parseBoolean(query.get("follow"))).build());
                        systemChanged();
                    } else if ("accept".equals(op) || "reject".equals(op)) {
                        List<CollaborationInvitationMsg> received = invitations.get(user);
                        if (received != null) {
                            received.removeIf(i -> i.getCollaborationId().equals(id));
                        }
                        if ("accept".equals(op)) {
                            found(collaboration).participants.add(user);
                            collaboration.changed = ++clock;
                        }
                        systemChanged();
                    } else if ("chat".equals(op)) {
                        String tag = query.get("tag");
                        chat.add(CollaborationChatMsg.newBuilder().setSender(user).setTag(tag).setText(query.get("text"))
                                .setTimestamp(++clock).build());
                        if (tag.startsWith(SESSION)) {
                            found(collaborations.get(tag.substring(SESSION.length()))).changed = clock;
                        } else {
                            systemChanged();
                        }
                    } else if ("disconnect".equals(op)) {
                        found(collaboration).participants.remove(user);
                        if (user.equals(collaboration.master) || collaboration.participants.size() < 2) {
                            collaborations.remove(id);
                        }
                        collaboration.changed = ++clock;
                        systemChanged();
                    } else if ("update".equals(op)) {
                        putStates(found(collaboration), CollaborationStateListMsg.parseFrom(body));
                    } else if ("unregister".equals(op)) {
                        online.remove(query.get("client"));
                        systemChanged();
                    } else {
                        reply(exchange, 400, ("No operation " + op).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    notifyAll();
                }
            } catch (IllegalStateException | InterruptedException e) {
                reply(exchange, 404, ("No collaboration " + id).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, answer);
        }

        /** Records the client online, and answers the users online on its media once there is news for it. */
        private CollaborationSystemStateMsg online(Map<String, String> query) throws InterruptedException {
            String client = query.get("client");
            String user = query.get("user") != null ? query.get("user") : "guest-" + client.substring(0, 8);
            Online seen = online.get(client);
            if (seen == null || !seen.product.equals(query.get("product"))) {
                online.put(client, seen = new Online());
                seen.user = user;
                seen.product = query.get("product");
                systemChanged();
            }
            long now = System.currentTimeMillis();
            seen.seen = now;
            if (online.values().removeIf(o -> o.seen < now - ONLINE)) {
                systemChanged();
            }
            Long had = delivered.get(client);
            long deadline = now + TIMEOUT;
            while (had != null && systemVersion <= had && System.currentTimeMillis() < deadline) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            long asked = Long.parseLong(query.get("timestamp"));
            CollaborationSystemStateMsg.Builder state = CollaborationSystemStateMsg.newBuilder()
                    .setTimestamp(had == null || systemVersion > had ? Math.max(clock, asked + 1) : asked);
            delivered.put(client, systemVersion);
            for (Online other : online.values()) {
                if (other.product.equals(seen.product)) {
                    state.addOnlineUsers(CollaborationUserMsg.newBuilder().setUsername(other.user));
                }
            }
            if (invitations.containsKey(user)) {
                state.addAllInvitations(invitations.get(user));
            }
            for (Map.Entry<String, Collaboration> collaboration : collaborations.entrySet()) {
                if (collaboration.getValue().participants.contains(user)) {
                    state.setCollaborationId(collaboration.getKey()).setMaster(collaboration.getValue().master);
                }
            }
            for (CollaborationChatMsg message : chat) {
                if (message.getTag().equals(user) && message.getTimestamp() > asked) {
                    state.addChatMessages(message);
                }
            }
            return state.build();
        }

        /** Answers the collaboration's news after the time, once there are any. */
        private CollaborationParticipationStateMsg state(String id, long asked) throws InterruptedException {
            long deadline = System.currentTimeMillis() + TIMEOUT;
            while (found(collaborations.get(id)).changed <= asked && System.currentTimeMillis() < deadline) {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            Collaboration collaboration = found(collaborations.get(id));
            CollaborationParticipationStateMsg.Builder state = CollaborationParticipationStateMsg.newBuilder()
                    .setTimestamp(clock).setMaster(collaboration.master).addAllParticipants(collaboration.participants);
            for (Map.Entry<String, CollaborationStateMsg> shared : collaboration.states.entrySet()) {
                if (collaboration.stateTimes.get(shared.getKey()) > asked) {
                    state.addStates(shared.getValue());
                }
            }
            for (CollaborationChatMsg message : chat) {
                if (message.getTag().equals(SESSION + id) && message.getTimestamp() > asked) {
                    state.addChatMessages(message);
                }
            }
            return state.build();
        }

        private void putStates(Collaboration collaboration, CollaborationStateListMsg states) {
            collaboration.changed = ++clock;
            for (CollaborationStateMsg state : states.getStatesList()) {
                collaboration.states.put(state.getKey(), state);
                collaboration.stateTimes.put(state.getKey(), clock);
            }
        }

        private void systemChanged() {
            systemVersion = ++clock;
        }

        private static Collaboration found(Collaboration collaboration) {
            if (collaboration == null) {
                throw new IllegalStateException("No such collaboration");
            }
            return collaboration;
        }
    }
}
