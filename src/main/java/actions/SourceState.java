package actions;

import annotation.actions.Observable2;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Where a state is kept for: the image view whose slides it follows.
 */
public interface SourceState {

	Observable2<DisplayedSlideDescription> getSlideDescription();
}
