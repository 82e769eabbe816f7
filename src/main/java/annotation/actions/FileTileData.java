/*
 * Tile data for one tile file of a FileImage level. Each getBytes call reads the whole file again
 * through FileSearch, so no bytes are kept between calls.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;

import java.io.File;
import java.io.IOException;

class FileTileData extends BaseTileData {
    final FileImage owner;
    final File file;

    FileTileData(FileImage owner, File file) {
        super();
        this.owner = owner;
        this.file = file;
    }

    @Override
    public byte[] getBytes() throws IOException, MScopeException {
        return FileSearch.readBytes(file);
    }
}
