package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * What the name of an exported image tells of it: its size.
 */
interface MediaInfoProvider {
    AnchorPosition getViewSize();
}
