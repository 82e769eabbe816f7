/*
 * Sends the current view size to the action target, shrunk when its area exceeds a pixel budget.
 * Each listener on the view size, the budget and the slide description calls pushSize. pushSize
 * reads the latest size, passes it through fitToBudget, and dispatches the result tagged "user".
 * When the size is over budget, scaleToBudget works out a smaller size with the slide's own aspect
 * ratio and clamps it to the available width or height.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.SlideModel;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Pushes the current view size, limited to a pixel budget, to an action target.
 */
 class ViewportSizeSync implements Disposable {

	public ViewportSizeSync(Observable2<AnchorPosition> viewSize,
			Observable2<Long> pixelBudget,
			Observable2<DisplayedSlideDescription> slideDescription,
			ActionDispatcher<AnchorPosition> actionTarget) {
		this.viewSize = viewSize;
		this.pixelBudget = pixelBudget;
		this.slideDescription = slideDescription;
		this.actionTarget = actionTarget;

		// Field initializers run before the constructor body, so all three listeners already exist
		// when they are registered here.
		viewSize.addListener(viewSizeListener);
		pixelBudget.addListener(pixelBudgetListener);
		slideDescription.addListener(slideListener);
	}

	@Override
	public void destroy() {
		// Each listener is removed from the same observable it was added to in the constructor,
		// and is then dropped.
		viewSize.removeListener(viewSizeListener);
		viewSizeListener = null;
		pixelBudget.removeListener(pixelBudgetListener);
		pixelBudgetListener = null;
		slideDescription.removeListener(slideListener);
		slideListener = null;
	}

	private AnchorPosition fitToBudget(AnchorPosition size) {
		long budget = pixelBudget.get();
		// A size whose area is within the budget is returned unchanged, and only a larger one is
		// scaled down.
		if (size.getWidth() * size.getHeight() > budget)
			return scaleToBudget(size, budget);
		else
			return size;
	}

	private AnchorPosition scaleToBudget(AnchorPosition size, long budget) {
		DisplayedSlideDescription d = slideDescription.get();
		SlideModel sd =

		d.getSlideModel();
		AnchorPosition rawDim = sd.getSize();
		// Height over width of the slide's own size, not of the view.
		double origRatio = ((double) rawDim.getHeight()) / rawDim.getWidth();

		//  budget = newA * newB
		//	   origRatio = newB / newA
		double newA = Math.sqrt(budget / origRatio);
		double newB = (budget / newA);
		// Example: a budget of 1,000,000 and a 2000x1000 slide give a ratio of 0.5, newA about
		// 1414 and newB about 707; a 1000x2000 view is narrower than 1414, so the width becomes
		// 1000 and the height 1,000,000 / 1000 = 1000.
		if (newA > size.getWidth() && newB < size.getHeight()) {
			// If the new width is bigger than the available size, then
			// shrink the width and increase the height.
			newA = size.getWidth();
			newB = budget / newA;
		} else if (newB > size.getHeight() && newA < size.getWidth()) {
			// If the new height is bigger than the available size, then
			// shrink the height and increase the width.
			newB = size.getHeight();
			newA = budget / newB;
		}

		// The int casts truncate, and each side is kept at 1 or more.
		return new AnchorPosition(Math.max((int) newA, 1), Math.max((int) newB, 1));
	}

	private void pushSize() {
		AnchorPosition size = viewSize.get();

		// autoSize lets the first push through even when the view size is empty; after that, empty
		// sizes are skipped.
		if (autoSize || !size.isEmpty()) {
			AnchorPosition toSet = fitToBudget(size);
			// Push the new size to the model
			actionTarget.dispatch(toSet, "user");
			// The flag is cleared only after a size has actually been dispatched.
			autoSize = false;
		}
	}

	private final Observable2<AnchorPosition> viewSize;
	private final Observable2<Long> pixelBudget;
	private final Observable2<DisplayedSlideDescription> slideDescription;

	private final ActionDispatcher<AnchorPosition> actionTarget;
	
	/**
	 * True until the first dispatch.
	 */
	private boolean autoSize = true;

	private ValueListener<AnchorPosition> viewSizeListener = new ValueListener<AnchorPosition>() {

		public void valueChanged(Observable2<AnchorPosition> source, AnchorPosition value) {
			pushSize();
		}

	};

	private ValueListener<Long> pixelBudgetListener = new ValueListener<Long>() {
		public void valueChanged(Observable2<Long> source, Long value) {
			pushSize();
		}
	};

	private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {
		public void valueChanged(Observable2<DisplayedSlideDescription> source,
				DisplayedSlideDescription value) {
			pushSize();
		}
	};
}
