/*
 * Builds the two application actions for the stack tool window. Toggle flips the window's
 * visibility through WindowModel; hide is delegated to WindowAction. The toggle action is tied to
 * a condition that observes the selected media set item. That condition is registered in the same
 * ButtonRegistry handed to the ActionSet.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.ActionSet;
import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.view.WindowAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

class MediaStackToolActions {
  static ActionSet<MediaStackApplicationAction> createActions(
      final Observable2<MediaSetItem> selection, final WindowModel windowModel) {
    final ButtonRegistry disposables = new ButtonRegistry();
    return new ActionSet<MediaStackApplicationAction>(disposables,
        new AbstractAction(
            MediaStackApplicationAction.toggleStackToolAction, new ActionHandler() {
              @Override
              public ActionCommand handle(final String hint) {
                // Each handle call returns a new command, and visibility is read when the command
                // executes, not when it is handled.
                return new ActionCommand() {
                  @Override
                  public void execute() throws Exception {
                    windowModel.setWindowVisible(!windowModel.isWindowVisible());
                  }
                };
              }
            }, disposables.register(new SlideEnabledAction(
                selection))),
                new WindowAction<MediaStackApplicationAction>(MediaStackApplicationAction.hideStackToolAction, windowModel));
  }

  /**
   * Condition that is true when the selected item has no children or at most one item. It is
   * evaluated on demand and signals on every selection change.
   */
  private static class SlideEnabledAction extends ConditionObserver implements
      ValueListener<MediaSetItem> {
    private final Observable2<MediaSetItem> provider;

    private SlideEnabledAction(final Observable2<MediaSetItem> provider) {
      this.provider = provider;
      provider.addListener(this);
    }

    @Override
    public void destroy() {
      try {
        provider.removeListener(this);
      } finally {
        super.destroy();
      }
    }

    @Override
    protected boolean evaluate(final ActionKey actionKey, final String apiAccount) {
      MediaSetItem item = provider.get();
      // For an item with children and 3 items this is false; with children and 1 item it is true.
      return !item.hasChildren() || CollectionUtils.size(item.getItems()) <= 1;
    }

    @Override
    public void valueChanged(final Observable2<MediaSetItem> observable,
        final MediaSetItem newValue) {
      notifyChanged();
    }
  }
}
