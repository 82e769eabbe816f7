/*
 * Tile data with no bytes. One zero-length array is made per instance and returned on every call,
 * so each caller gets that same array.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;

import java.io.IOException;

final class EmptyTileData extends BaseTileData {
    private final byte[] bytes;

    EmptyTileData() {
        bytes = new byte[0];
    }

    @Override
    public byte[] getBytes() throws IOException, MScopeException {
        return bytes;
    }
}
