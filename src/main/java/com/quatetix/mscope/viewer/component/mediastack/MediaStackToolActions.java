package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCommandFactory;
import annotation.actions.ActionSet;
import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.view.WindowHideAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

class MediaStackToolActions {
  static ActionSet<MediaStackApplicationAction> createActions(
      final Observable2<MediaSetItem> selection, final WindowModel windowModel) {
    final ButtonRegistry disposables = new ButtonRegistry();
    return new ActionSet<MediaStackApplicationAction>(disposables,
        new AbstractAction(
            MediaStackApplicationAction.toggleStackToolAction, new ActionCommandFactory() {
              @Override
              public ActionCommand create(final String hint) {
                return new ActionCommand() {
                  @Override
                  public void execute() throws Exception {
                    windowModel.setVisible(!windowModel.isVisible());
                  }
                };
              }
            }, disposables.register(new SlideEnabledAction(
                selection))),
                new WindowHideAction<MediaStackApplicationAction>(MediaStackApplicationAction.hideStackToolAction, windowModel));
  }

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
      return !item.isGroup() || item.getCount() <= 1;
    }

    @Override
    public void valueChanged(final Observable2<MediaSetItem> observable,
        final MediaSetItem newValue) {
      notifyChanged();
    }
  }
}
