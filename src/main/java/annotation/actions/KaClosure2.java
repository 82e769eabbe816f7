/*
 * Tile data with no content: getBytes returns the same zero-length array on every call, so callers
 * see an empty tile.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;

import java.io.IOException;

final class KaClosure2 extends BaseTileData {
    private final byte[] bytes;

    KaClosure2() {
        bytes = new byte[0];
    }

    @Override
    public byte[] getBytes() throws IOException, MScopeException {
        return bytes;
    }
}
