/*
 * Contract for selecting one sub-image option by key among registered options, with an active flag
 * and observers that receive the selector itself on change.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.view.Activatable;

public interface SubImageSelector extends EventSource<SlideSetObserver<SubImageSelector>>, Activatable {
    @Override
    void setActive(boolean b);
    @Override
    boolean isActive();

    void setSelected(String componentKey);
    String getSelected();
    SubImageOption getOption(String key);
    boolean hasAvailableOptions();
}
