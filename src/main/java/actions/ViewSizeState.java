package actions;

import annotation.actions.ObservableCollection;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * A size kept for a view: the size of the slide it shows.
 */
public interface ViewSizeState extends ObservableCollection<AnchorPosition> {
}
