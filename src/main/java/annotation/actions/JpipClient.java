package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.emapiclient.jpip.DataBinKey;
import com.quatetix.mscope.emapiclient.jpip.JpipDataBinCache;
import com.quatetix.mscope.emapiclient.jpip.JpipRequest;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JPIP client of one image: it turns views of the image into requests of regions of its resolution levels
 * and sends them, one after the other, to the server; the databins of the replies go to the cache and the
 * events of the connections to the channel's listeners.
 */
public class JpipClient {
    private static final DataBinKey MAIN_HEADER = new DataBinKey(6, 0L);

    private final JpipEndpoint endpoint;
    private final JpipDataBinCache cache;
    private final MediaArea bounds;
    private final JpipClientSettings settings;
    private final JpipChannel channel = new JpipChannel();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final ExecutorService connections = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JPIP client");
        thread.setDaemon(true);
        return thread;
    });

    /** @param bounds the part of the image shown */
    public JpipClient(JpipEndpoint endpoint, JpipDataBinCache cache, MediaArea bounds, JpipClientSettings settings) {
        this.endpoint = endpoint;
        this.cache = cache;
        this.bounds = bounds;
        this.settings = settings;
    }

    public JpipChannel getChannel() {
        return channel;
    }

    /**
     * The request of a view: the region it shows of the largest level no finer than the view's scale. The main
     * header, which gives the image's size and levels, is fetched first when the cache does not hold it.
     */
    public JpipRequest createRequest(ImagePosition position) {
        if (!cache.containsKey(MAIN_HEADER)) {
            connect(null, "fsiz=1,1&roff=0,0&rsiz=1,1").run();
            if (!cache.containsKey(MAIN_HEADER)) {
                throw new IllegalStateException("The JPIP server sent no main header");
            }
        }
        byte[] header = cache.get(MAIN_HEADER).getData();
        // SIZ follows SOC: Xsiz, Ysiz, XOsiz, YOsiz from byte 8
        int width = readInt(header, 8) - readInt(header, 16);
        int height = readInt(header, 12) - readInt(header, 20);
        int levels = 0;
        for (int p = 2; p + 9 < header.length; p += 2 + ((header[p + 2] & 0xFF) << 8 | header[p + 3] & 0xFF)) {
            if ((header[p] & 0xFF) == 0xFF && header[p + 1] == 0x52) {
                levels = header[p + 9] & 0xFF;
                break;
            }
        }
        int discard = 0;
        while (discard < levels && (1 << (discard + 1)) <= position.getScale()) {
            discard++;
        }
        double resolution = 1.0 / (1 << discard);
        AnchorPosition levelSize = new AnchorPosition((width + (1 << discard) - 1) >> discard,
                (height + (1 << discard) - 1) >> discard);
        double centerX = (bounds.getX() + position.getCenter().getX() * bounds.getWidth()) * levelSize.getWidth();
        double centerY = (bounds.getY() + position.getCenter().getY() * bounds.getHeight()) * levelSize.getHeight();
        double viewWidth = position.getViewSize().getWidth() * position.getScale() * resolution;
        double viewHeight = position.getViewSize().getHeight() * position.getScale() * resolution;
        int x = Math.max(0, (int) Math.floor(centerX - viewWidth / 2));
        int y = Math.max(0, (int) Math.floor(centerY - viewHeight / 2));
        int right = Math.min(levelSize.getWidth(), (int) Math.ceil(centerX + viewWidth / 2));
        int bottom = Math.min(levelSize.getHeight(), (int) Math.ceil(centerY + viewHeight / 2));
        MediaRegion region = MediaRegion.of(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
        TileInfo2 layer = new TileInfo2(levelSize, levelSize, resolution, resolution, 0);
        layer.setPhysicalImage(null, discard);
        return new JpipRequest(position, Integer.toString(requestIds.incrementAndGet()), region, layer);
    }

    /** Sends the request once the ones sent before are answered. */
    public void submit(JpipRequest request) {
        MediaRegion region = request.getRegion();
        AnchorPosition levelSize = request.getLayer().getImageSize();
        connections.execute(connect(request, "fsiz=" + levelSize.getWidth() + "," + levelSize.getHeight()
                + "&roff=" + region.getX() + "," + region.getY() + "&rsiz=" + region.getWidth() + "," + region.getHeight()));
    }

    /** Sends no more requests. */
    public void close() {
        connections.shutdownNow();
    }

    private JpipConnection connect(JpipRequest request, String window) {
        try {
            return new JpipConnection(request, endpoint.createUrl(window + "&type=jpp-stream,jpt-stream"), cache, channel,
                    settings.getTimeout());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | b[at + 3] & 0xFF;
    }
}
