package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * Chooses the levels a region may be exported at.
 */
interface TileFilter {
    /** Takes every level. */
    TileFilter ALL = new TileFilter() {
        @Override
        public boolean accept(SlideLevel level, AnchorPosition size) {
            return true;
        }
    };

    /**
     * @param size the size of the region at the level
     */
    boolean accept(SlideLevel level, AnchorPosition size);
}
