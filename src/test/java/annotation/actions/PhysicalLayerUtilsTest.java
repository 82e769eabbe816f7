/*
 * Checks two rules of the slide imaging code. alignLayers must fill a gap of more than a factor 2
 * between neighbouring layers. SlideLoadableCache must share one opened resource among keys with
 * equal descriptors and destroy it once on cache destroy. The first test builds a 1024 x 512 image
 * whose layers jump from full size to a quarter. The second uses an in-memory cache of
 * StringBuilders whose open and destroy calls are counted.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the tile service rests on: a layer is made between two layers more than a factor 2 apart,
 * in tiles of half the size; a cache entry is opened once for all its users and closed once idle.
 */
class PhysicalLayerUtilsTest {

    @Test
    void insertsALayerWhereTwoAreMoreThanAFactorTwoApart() {
        // Layers of 1024 x 512, 256 x 128 and 128 x 64. The step from 1024 to 256 is a factor 4,
        // so one 512 x 256 layer is expected between them. The step from 256 to 128 is exactly 2
        // and gets none.
        PhysicalImageInfo geometry = new PhysicalImageInfo(new AnchorPosition(1024, 512));
        AnchorPosition tile = new AnchorPosition(256, 256);
        geometry.addLayer(new AnchorPosition(1024, 512), tile);
        geometry.addLayer(new AnchorPosition(256, 128), tile);
        geometry.addLayer(new AnchorPosition(128, 64), tile);

        // Level 0 holds the full list of layers after alignment.
        List<PhysicalLayer> layers = PhysicalLayerUtils.alignLayers(geometry).getLevel(0).getLayers();

        assertEquals(4, layers.size());
        assertEquals(new AnchorPosition(512, 256), layers.get(1).getImageSize());
        // The inserted layer's tiles are half the 256 x 256 of its source, so at half resolution
        // each covers the same image area as a full resolution tile.
        assertEquals(new AnchorPosition(128, 128), layers.get(1).getTileSize());
        // Resolution is relative to the full image: 512 / 1024 = 0.5.
        assertEquals(0.5, layers.get(1).getResolution());
        assertFalse(layers.get(1).isNative());
        assertTrue(layers.get(2).isNative() && layers.get(3).isNative());
        // Indices follow list order after the insertion, so the last native layer moves from index
        // 2 to 3.
        assertEquals(3, layers.get(3).getIndex());
    }

    @Test
    void opensAnEntryOnceForAllUsersAndClosesItOnceEvicted() {
        // counts[0] counts open calls and counts[1] counts destroy calls.
        final int[] counts = new int[2];
        SlideLoadableCache<String, String, StringBuilder, StringBuilder, StringBuilder> cache =
                new SlideLoadableCache<String, String, StringBuilder, StringBuilder, StringBuilder>() {
            @Override
            public SlideLoadable<String, StringBuilder, StringBuilder, StringBuilder> newEntry(String key) {
                return new AbstractSlideLoadable<String, StringBuilder, StringBuilder, StringBuilder>(key) {
                    @Override
                    public StringBuilder open() {
                        counts[0]++;
                        return new StringBuilder(key);
                    }

                    @Override
                    public void destroy() {
                        counts[1]++;
                    }
                };
            }

            @Override
            protected String getImageDescriptor(String key) {
                // Keys map to descriptors in lower case, so "A" and "a" name the same entry.
                return key.toLowerCase();
            }

            @Override
            protected boolean isSameResource(StringBuilder existing, StringBuilder returned) {
                // Identity comparison, so only the very StringBuilder the entry opened counts as
                // its resource.
                return existing == returned;
            }

            // Left empty so no entry expires on a timer; only cache.destroy closes entries here.
            @Override
            protected void scheduleExpiry(SlideLoadable<String, StringBuilder, StringBuilder, StringBuilder> entry) {
            }
        };
        StringBuilder first = cache.checkOut("A");
        // The second checkout, by "a", gets the same object, and open has run once.
        assertSame(first, cache.checkOut("a"));
        assertEquals(1, counts[0]);
        // getEntries stays empty while one checkout is outstanding and holds the entry once both
        // are released.
        cache.release(first);
        assertTrue(cache.getEntries().isEmpty());
        cache.release(first);
        assertEquals(1, cache.getEntries().size());
        cache.destroy();
        assertEquals(1, counts[1]);
        // After destroy the entry is gone, so a new checkout opens it again.
        cache.checkOut("a");
        assertEquals(2, counts[0]);
    }
}
