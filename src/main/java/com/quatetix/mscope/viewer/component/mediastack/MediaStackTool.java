/*
 * Swing panel for stepping through a media stack: a slider in the centre and, on the east side, a
 * position text field with previous and next buttons. The slider and the text field show the
 * shared MediaStackState. On user input they dispatch the by-index and by-number actions, and the
 * slider mirrors the by-index action's enabled state. The layout is built synchronously on the
 * Swing thread in the constructor. The toolbar and slider are registered in a ButtonRegistry that
 * destroy disposes.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.ActionSet;
import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.ToolBar;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ProviderTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldOptions;
import com.quatetix.mscope.commonviewer.common.view.widgets.ValueConverter;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MediaStackTool extends JPanel implements Disposable {
  /**
   * Holds the toolbar and slider so destroy can release their listeners.
   */
  private final ButtonRegistry disposables = new ButtonRegistry();

  MediaStackTool(final Observable2<MediaStackState> stateProvider,
      final ActionSet<MediaStackAction> actions) {
    super();
    buildLayout(stateProvider, actions);
  }

  /**
   * The panel is cleared later on the Swing thread, while the registry is destroyed right away on
   * the calling thread.
   */
  @Override
  public void destroy() {
    SwingThreads.invokeLater(new Runnable() {
      @Override
      public void run() {
        setLayout(null);
        removeAll();
      }
    });
    disposables.destroy();
  }

  private void buildLayout(final Observable2<MediaStackState> stateProvider,
      final ActionSet<MediaStackAction> actions) {
    // invokeAndWait, so the panel is fully populated when the constructor returns.
    SwingThreads.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        setLayout(new BorderLayout());

        final JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.LINE_AXIS));
        eastPanel.setOpaque(false);
        // Shows the current position through positionConverter and dispatches the typed value as
        // the by-number action.
        final ProviderTextField slideSelector =
            new ProviderTextField(actions.getDispatcher(MediaStackAction.slideByNumberAction), stateProvider,
                positionConverter, TextFieldOptions.TextWidthOptions.width(5));
        eastPanel.add(slideSelector);
        ToolBar toolBar =
            disposables.register(new ToolBar("viewer.icon.button.mediaset.stack", new Dimension(24,
                24), ButtonLookAndFeel.DEFAULT, "previous;next"));
        toolBar.addItem("previous", actions.getAction(MediaStackAction.previousSlideAction), 1000, 500);
        toolBar.addItem("next", actions.getAction(MediaStackAction.nextSlideAction), 1000, 500);
        toolBar.setOpaque(false);
        eastPanel.add(toolBar);

        final StackScrollBar scrollBar =
            disposables.register(new StackScrollBar(stateProvider, actions
                .getDispatcher(MediaStackAction.slideByIndexAction)));
        scrollBar.setOpaque(false);

        setOpaque(false);
        add(scrollBar, BorderLayout.CENTER);
        add(eastPanel, BorderLayout.EAST);
      }
    });
  }

  /**
   * Slider over slide indices that both follows and drives the stack. Model changes reposition it,
   * and user moves dispatch the index to mediaSelectionAction. isUpdating suppresses the dispatch
   * while syncWithModel sets values, so model updates are not echoed back as actions.
   */
  private static class StackScrollBar extends JSlider implements Disposable {
    private final Observable2<MediaStackState> stackMediaProvider;
    private final ActionDispatcher<Integer> mediaSelectionAction;
    private boolean isUpdating = false;

    private StackScrollBar(final Observable2<MediaStackState> stackMediaProvider,
        final ActionDispatcher<Integer> mediaSelectionAction) {
      super(JSlider.HORIZONTAL);
      this.stackMediaProvider = stackMediaProvider;
      this.mediaSelectionAction = mediaSelectionAction;
      // The three listeners are field initializers, so they already exist when registered here.
      mediaSelectionAction.addObserver(actionObserver);
      stackMediaProvider.addListener(stackMediaObserver);
      addChangeListener(changeListener);
      // Minor spacing 1 with snapping keeps the knob on whole slide indices; ticks are not drawn.
      setMajorTickSpacing(0);
      setMinorTickSpacing(1);
      setSnapToTicks(true);
      setPaintTicks(false);
      setPaintTrack(true);
      // The same "user" account string is passed for the tooltip, the enabled check and each
      // dispatch.
      setToolTipText(mediaSelectionAction.getToolTipText("user"));
      setEnabled(mediaSelectionAction.isEnabled("user"));
      syncWithModel();
    }

    @Override
    public Dimension getPreferredSize() {
      final Dimension preferred = super.getPreferredSize();
      return new Dimension(300, preferred.height);
    }

    @Override
    public void destroy() {
      stackMediaProvider.removeListener(stackMediaObserver);
      stackMediaObserver = null;
      mediaSelectionAction.removeObserver(actionObserver);
      actionObserver = null;
      removeChangeListener(changeListener);
      changeListener = null;
    }

    /**
     * The maximum is size - 1 but never below 0, so 10 slides give 0..9 and an empty stack gives
     * 0..0. JSlider clamps a value set outside that range into it. The flag is set around these
     * calls so changeListener does not dispatch them.
     */
    private void syncWithModel() {
      isUpdating = true;
      final MediaStackState state = stackMediaProvider.get();
      setMinimum(0);
      setMaximum(Math.max(state.getSlides().size() - 1, 0));
      setValue(state.getCurrentIndex());
      isUpdating = false;
      revalidate();
    }

    private ValueListener<MediaStackState> stackMediaObserver =
        new ObserverAdapter<MediaStackState>() {
          @Override
          protected void onValueChanged(final Observable2<MediaStackState> observable,
              final MediaStackState newValue) {
            syncWithModel();
          }
        };

    private ChangeListener changeListener = new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        // Only changes not caused by syncWithModel are dispatched, as user selections.
        if (!isUpdating) {
          mediaSelectionAction.dispatch(Integer.valueOf(getValue()), "user");
        }
      }
    };

    /**
     * Re-reads whether the action is enabled each time it reports a change.
     */
    private SlideSetObserver<ActionEvent2> actionObserver = new SlideSetObserver<ActionEvent2>() {
      @Override
      public void onChanged(final ActionEvent2 o) {
        setEnabled(mediaSelectionAction.isEnabled("user"));
      }
    };
  }

  /**
   * Converts between the state and the text field. format shows the current item's position, for
   * example 4 gives "4", or the localized not-available text when the position is negative. parse
   * maps that text back to -1 and otherwise defers to the base parser.
   */
  static final ValueConverter<MediaStackState, Integer> positionConverter = new ValueConverter.Base<MediaStackState, Integer>() {
    private final String notAvailableText = MessageBundle.getString("viewer.mediastack.position.na");

    @Override
    public Integer parse(final String valueText) throws IllegalArgumentException {
      if (StringUtils2.areEqual(notAvailableText, valueText)) return -1;
      return super.parse(valueText);
    }

    @Override
    public String format(final MediaStackState value) {
      int position = value.getCurrentItem().getPosition();
      if (position >= 0) return String.valueOf(position);
      return notAvailableText;
    }

  };
}
