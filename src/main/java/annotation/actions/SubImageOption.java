/*
 * Read side of a keyed sub-image choice whose listeners receive the option itself when it changes.
 */
package annotation.actions;

import com.quatetix.mscope.common.Keyed;

public interface SubImageOption extends EventSource<SlideSetObserver<SubImageOption>>, Keyed {
    boolean isSelected();
    boolean isAvailable();
    String getTooltip();
    String getLongLabel();
    boolean isEnabled();
}
