package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.Openable;

/**
 * A tile fetcher that can be opened and closed.
 */
public interface TileImageSource extends TileFetcher, Openable {

}
