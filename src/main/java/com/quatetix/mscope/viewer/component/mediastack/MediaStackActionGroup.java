/*
 * Builds the working slide navigation actions for a media stack over two inputs: a parameter state
 * holding the current slide key and an observable SlideList. Each action runs an update that looks
 * up a neighbouring, indexed or numbered slide. Only when the result is not MediaSetItem.EMPTY
 * does it write that slide's request key into currentSlideKey. Every action gets the no-slides
 * condition and the shared AllConditions; previous and next also get a first-slide or last-slide
 * condition. All conditions listen to their inputs and are registered in one ButtonRegistry, which
 * is handed to the group as its disposables.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.AbstractAction;
import annotation.actions.AllConditions;
import annotation.actions.ChangeSet;
import annotation.actions.ConditionObserver;
import annotation.actions.FactoryActionBinding;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.ParameterCommand;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.AbstractValueMapper;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class MediaStackActionGroup extends ActionSet<MediaStackAction> {
  /**
   * Shared condition set that every action in the group is built with; createOverlay adds further
   * conditions to it.
   */
  private final AllConditions dependencies;

  MediaStackActionGroup(final Disposable disposables,
      final AllConditions dependencies,
      final ActionEntry<MediaStackAction>... actions) {
    super(disposables, actions);
    this.dependencies = dependencies;
  }

  /**
   * Adds condition to the set all four actions consult and returns the Overlay that
   * AllConditions.add gives back.
   */
  public Overlay createOverlay(ActionCondition condition) {
    return dependencies.add(condition);
  }

  public static MediaStackActionGroup create(final StateModel<MediaStackParameter> state,
      final Observable2<SlideList> slides) {
    // Collects the conditions, which hold listeners on slides and state, so they can be disposed
    // together with the group.
    final ButtonRegistry disposables = new ButtonRegistry();
    final ActionCondition cNoSlides =
        disposables.register(new NoSlidesAction(slides));
    final AllConditions allConditions =
        disposables.register(new AllConditions());

    final ActionEntry<MediaStackAction> previousSlide =
        new AbstractAction<MediaStackAction>(
            MediaStackAction.previousSlideAction, new ParameterCommand<MediaStackParameter>(state) {
              @Override
              public void apply(StateTransaction<MediaStackParameter> setter) {
                // Steps back one from the current slide's index: a current slide at index 3 asks
                // for index 2.
                final SlideList slideList = slides.get();
                final MediaSetItem newSlide =
                    slideList.getItemAt(slideList.indexOf(state
                        .get(MediaStackParameter.currentSlideKey)) - 1);
                // Compared by reference with the EMPTY constant. When getItemAt yields it, the
                // current slide is left as it is.
                if (newSlide != MediaSetItem.EMPTY) {
                  setter.set(MediaStackParameter.currentSlideKey, newSlide.getRequest().getKey());
                }
              }
            }, cNoSlides,
            disposables.register(new FirstSlideAction(state, slides)), allConditions);

    final ActionEntry<MediaStackAction> nextSlide =
        new AbstractAction<MediaStackAction>(
            MediaStackAction.nextSlideAction, new ParameterCommand<MediaStackParameter>(state) {
              @Override
              public void apply(StateTransaction<MediaStackParameter> setter) {
                // Same as previous but one index forward, for example index 3 to 4.
                final SlideList slideList = slides.get();
                final MediaSetItem newSlide =
                    slideList.getItemAt(slideList.indexOf(state
                        .get(MediaStackParameter.currentSlideKey)) + 1);
                if (newSlide != MediaSetItem.EMPTY) {
                  setter.set(MediaStackParameter.currentSlideKey, newSlide.getRequest().getKey());
                }
              }
            }, cNoSlides,
            disposables.register(new LastSlideAction(state, slides)), allConditions);

    // Maps a dispatched Integer to an update that selects the slide at that list index. The slider
    // in MediaStackTool dispatches its value here.
    final ActionEntry<MediaStackAction> slideByIndex =
        new FactoryActionBinding<Integer, MediaStackAction>(
            MediaStackAction.slideByIndexAction, new AbstractValueMapper<Integer, MediaStackParameter>(
                state) {
              @Override
              protected StateUpdate<MediaStackParameter> map(final Integer value) {
                return new StateUpdate<MediaStackParameter>() {
                  @Override
                  public void apply(StateTransaction<MediaStackParameter> setter) {
                    // A null value makes the update do nothing.
                    if (value == null) return;
                    final MediaSetItem newSlide = slides.get().getItemAt(value.intValue());
                    if (newSlide != MediaSetItem.EMPTY) {
                      setter.set(MediaStackParameter.currentSlideKey, newSlide.getRequest()
                          .getKey());
                    }
                  }
                };
              }
            }, cNoSlides,
            allConditions);

    // Same pattern, but the Integer is resolved with getItemByNumber. The text field in
    // MediaStackTool dispatches here, and its converter parses the not-available text as -1.
    final ActionEntry<MediaStackAction> slideByNumber =
        new FactoryActionBinding<Integer, MediaStackAction>(
            MediaStackAction.slideByNumberAction, new AbstractValueMapper<Integer, MediaStackParameter>(
                state) {
              @Override
              protected StateUpdate<MediaStackParameter> map(final Integer value) {
                return new StateUpdate<MediaStackParameter>() {
                  @Override
                  public void apply(StateTransaction<MediaStackParameter> setter) {
                    if (value == null) return;
                    final MediaSetItem newSlide = slides.get().getItemByNumber(value.intValue());
                    if (newSlide != MediaSetItem.EMPTY) {
                      setter.set(MediaStackParameter.currentSlideKey, newSlide.getRequest()
                          .getKey());
                    }
                  }
                };
              }
            }, cNoSlides,
            allConditions);

    return new MediaStackActionGroup(disposables, allConditions, previousSlide, nextSlide,
        slideByIndex, slideByNumber);
  }

  /**
   * Condition whose answer is a cached flag. refresh recomputes it with computeEnabled and calls
   * notifyChanged only when the value flips, so listeners are not signalled for repeats. The flag
   * starts false until the first refresh, which the concrete subclasses run at the end of their
   * constructors.
   */
  private static abstract class ProviderBoundAction extends ConditionObserver {
    protected final Observable2<SlideList> provider;
    /**
     * Volatile, so a value written by refresh in a listener callback is seen by evaluate on
     * another thread.
     */
    private volatile boolean enabled;

    protected ProviderBoundAction(final Observable2<SlideList> provider) {
      this.provider = provider;
      // observer is a field initializer, so it is already set when this constructor body runs.
      provider.addListener(observer);
    }

    @Override
    public void destroy() {
      // try/finally makes super.destroy run even if removeListener throws.
      try {
        provider.removeListener(observer);
        observer = null;
      } finally {
        super.destroy();
      }
    }

    @Override
    protected final boolean evaluate(final ActionKey key, final String account) {
      return enabled;
    }

    protected abstract boolean computeEnabled();

    protected final void refresh() {
      boolean localEnabled = computeEnabled();
      if (enabled != localEnabled) {
        enabled = localEnabled;
        notifyChanged();
      }
    }

    private ValueListener<SlideList> observer = new ValueListener<SlideList>() {
      @Override
      public void valueChanged(final Observable2<SlideList> observable,
          final SlideList newValue) {
        refresh();
      }
    };
  }

  /**
   * Adds the current-slide parameter as a second trigger for refresh, besides the slide list.
   */
  private static abstract class ParameterBoundAction extends ProviderBoundAction {
    protected final Model<MediaStackParameter> parameter;

    private ParameterBoundAction(final Model<MediaStackParameter> parameter,
        final Observable2<SlideList> slides) {
      super(slides);
      this.parameter = parameter;
      parameter.addListener(parameterObserver);
    }

    @Override
    public void destroy() {
      try {
        parameter.removeListener(parameterObserver);
        parameterObserver = null;
      } finally {
        super.destroy();
      }
    }

    /**
     * Position of the stored current-slide key within the slide list, as SlideList.indexOf reports
     * it.
     */
    protected int currentIndex() {
      return provider.get().indexOf(parameter.get(MediaStackParameter.currentSlideKey));
    }

    private ModelListener<MediaStackParameter> parameterObserver =
        new ModelListener<MediaStackParameter>() {
          @Override
          public void modelChanged(final Model<MediaStackParameter> q,
              final ChangeSet<MediaStackParameter> v) {
            refresh();
          }
        };
  }

  /**
   * True when the current index is 0 or below, meaning at the first slide or before it; attached
   * to the previous action.
   */
  private static class FirstSlideAction extends ParameterBoundAction {
    private FirstSlideAction(final Model<MediaStackParameter> parameter,
        final Observable2<SlideList> slides) {
      super(parameter, slides);
      refresh();
    }

    @Override
    protected boolean computeEnabled() {
      return currentIndex() <= 0;
    }
  }

  /**
   * True when the current index is at or past the last position: with 5 slides, index 4 gives true
   * and index 3 gives false. Attached to the next action.
   */
  private static class LastSlideAction extends ParameterBoundAction {
    private LastSlideAction(final Model<MediaStackParameter> parameter,
        final Observable2<SlideList> slides) {
      super(parameter, slides);
      refresh();
    }

    @Override
    protected boolean computeEnabled() {
      return currentIndex() >= provider.get().size() - 1;
    }
  }

  /**
   * True exactly when the slide list is empty. Unlike ProviderBoundAction it keeps no flag: it
   * reads the list on each evaluate and notifies on every list change.
   */
  static class NoSlidesAction extends ConditionObserver implements ValueListener<SlideList> {
    private final Observable2<SlideList> provider;

    NoSlidesAction(final Observable2<SlideList> provider) {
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
      return provider.get().size() == 0;
    }

    @Override
    public void valueChanged(final Observable2<SlideList> observable,
        final SlideList newValue) {
      notifyChanged();
    }

  }
}
