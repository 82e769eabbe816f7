package core;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Draws the tiles of one region of an image level into an image.
 */
public interface TileRenderer {

    void render(BufferedImage image) throws IOException, MScopeException;
}
