/*
 * Sidebar panel with sliders for contrast, brightness and gamma, sliders for the red, green and
 * blue gains, and a reset button. Each slider reads its value from the model and sends changes
 * through the action set's dispatcher for its key, and the label beside it shows the model value.
 * buildUi must be called once after construction and does its Swing work on the event thread.
 * Every slider and value label is registered with a ButtonRegistry, which destroy tears down after
 * removing the widgets. Through the OptionMenu methods the panel itself is the menu content.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ActionSet;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.Parameter;
import annotation.actions.ValueFormatter;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueLabel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueSlider;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class ColourControlToolView extends JPanel implements Disposable, OptionMenu
{
  /**
   * Owns every slider and value label this view creates; destroyed in destroy.
   */
  private final ButtonRegistry disposer = new ButtonRegistry();

  private final Model<ColourParameter> model;
  private final ActionSet<ColourAction> actionSet;

  public ColourControlToolView(final Model<ColourParameter> model, final ActionSet<ColourAction> actionSet)
  {
    this.model = model;
    this.actionSet = actionSet;
    // The panel name uses the same message key as ColourTool's title.
    setName(MessageBundle.getString("viewer.views.tools.color"));
  }

  @Override
  public void destroy()
  {
    // The Swing children are removed first, then the registered widgets are destroyed.
    removeAll();
    disposer.destroy();
  }

  public void buildUi()
  {
    // Called off the event thread, buildUi reposts itself with invokeLater and returns at once, so
    // the widgets appear later. Called on the event thread, it builds them immediately.
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          buildUi();
        }
      });
      return;
    }

    JPanel generalPanel = createGeneralPanel();
    JPanel channelsPanel = createChannelsPanel();
    // The button wraps the action set's reset action, which needs no value.
    SimpleActionNoParamButton resetButton = new SimpleActionNoParamButton(actionSet.getAction(ColourAction.resetAction));

    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(resetButton, BorderLayout.EAST);
    JPanel panels = new JPanel();
    // Stacks the general group, the channel group and the button row from top to bottom. Adding
    // them at NORTH below keeps each at its preferred height.
    panels.setLayout(new BoxLayout(panels, BoxLayout.PAGE_AXIS));
    panels.setOpaque(false);
    panels.add(generalPanel);
    panels.add(channelsPanel);
    panels.add(buttonPanel);

    this.setLayout(new BorderLayout());
    this.add(panels, BorderLayout.NORTH);
    this.setPreferredSize(new Dimension(175, 125));
  }

  private JPanel createGeneralPanel()
  {
    JPanel generalPanel = new JPanel();
    generalPanel.setLayout(new GridBagLayout());
    generalPanel.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString("viewer.action.colour.generalgroup")));
    GridBagConstraints gbc = new GridBagConstraints();
    // One gbc is shared by all rows. addRow resets gridx and weightx itself, so only gridy is
    // advanced here between rows.
    gbc.gridy = 0;

    addRow(createIconLabel("config.img.control.contrast"),
           disposer.register(ModelValueSlider.createFloatSlider(ColourParameter.contrast, model, actionSet.getDispatcher(ColourAction.contrastAction),
                                                                 0f, 2f, 100f, ModelValueSlider.TRACK, ModelValueSlider.TickSpacing.withSpacing(100, 25),
                                                                 ModelValueSlider.ToolTip.withText("viewer.action.contrast.tooltip"))),
           disposer.register(ModelValueLabel.create(
             ColourParameter.contrast,
             model,
             twoDecimalFormat,
             ModelValueLabel.RIGHT_ALIGN
           )),
           generalPanel, gbc);

    gbc.gridy++;
    // Brightness uses the int slider because both its parameter and its action key carry an
    // Integer.
    addRow(createIconLabel("config.img.control.luminosity"),
           disposer.register(ModelValueSlider.createIntSlider(
             ColourParameter.brightness,
             model,
             actionSet.getDispatcher(ColourAction.brightnessAction),
             0,
             256,
             ModelValueSlider.Extent.withExtent(1),
             ModelValueSlider.TRACK,
             ModelValueSlider.TickSpacing.withSpacing(128, 16),
             ModelValueSlider.ToolTip.withText("viewer.action.brightness.tooltip")
           )),
           disposer.register(ModelValueLabel.create(
             ColourParameter.brightness,
             model,
             ModelValueLabel.DEFAULT_FORMATTER,
             ModelValueLabel.RIGHT_ALIGN
           )),
           generalPanel, gbc);

    gbc.gridy++;
    addRow(createIconLabel("config.img.control.gamma"),
           disposer.register(ModelValueSlider.createFloatSlider(ColourParameter.gamma, model, actionSet.getDispatcher(ColourAction.gammaAction),
                                                                 0.1f, 3.1f, 10f, ModelValueSlider.TRACK, ModelValueSlider.TickSpacing.withSpacing(10, 2),
                                                                 ModelValueSlider.ToolTip.withText("viewer.action.gamma.tooltip"))),
           disposer.register(ModelValueLabel.create(
             ColourParameter.gamma,
             model,
             twoDecimalFormat,
             ModelValueLabel.RIGHT_ALIGN
           )),
           generalPanel, gbc);

    return generalPanel;
  }

  /**
   * Formats with two decimals in the default locale, so 1.8f shows as "1.80"; a null value shows
   * as "0.00".
   */
  private static final ValueFormatter<Float> twoDecimalFormat =
    new ValueFormatter<Float>()
    {
      @Override
      public String format(Float aFloat)
      {
        return String.format("%.2f", aFloat != null ? aFloat : 0f);
      }
    };

  /**
   * Same row layout as the general group, with one row each for red, green and blue.
   */
  private JPanel createChannelsPanel()
  {
    JPanel channelsPanel = new JPanel();
    channelsPanel.setLayout(new GridBagLayout());
    channelsPanel.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString("viewer.action.colour.channelsgroup")));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;

    addChannelRow("red", ColourParameter.rgbRed, actionSet.getDispatcher(ColourAction.rgbRedAction), channelsPanel, gbc);

    gbc.gridy++;
    addChannelRow("green", ColourParameter.rgbGreen, actionSet.getDispatcher(ColourAction.rgbGreenAction), channelsPanel, gbc);

    gbc.gridy++;
    addChannelRow("blue", ColourParameter.rgbBlue, actionSet.getDispatcher(ColourAction.rgbBlueAction), channelsPanel, gbc);

    return channelsPanel;
  }

  /**
   * For channel "red" the key is "viewer.action.colour.red.label". It is looked up for the label
   * text and also passed as the tooltip key.
   */
  private void addChannelRow(final String channel,
                             final Parameter<Float, ColourParameter> parameter,
                             final ActionDispatcher<Float> action,
                             final JPanel panel,
                             final GridBagConstraints gbc)
  {
    addRow(new JLabel(MessageBundle.getString(String.format("viewer.action.colour.%s.label", channel))),
           disposer.register(ModelValueSlider.createFloatSlider(parameter, model, action, 0f, 2f, 100f, ModelValueSlider.TRACK,
                                                                 ModelValueSlider.TickSpacing.withSpacing(100, 25), ModelValueSlider.ToolTip.withText(
             String.format("viewer.action.colour.%s.label", channel)
           ))),
           disposer.register(ModelValueLabel.create(
             parameter,
             model,
             twoDecimalFormat,
             ModelValueLabel.RIGHT_ALIGN
           )),
           panel, gbc);
  }

  /**
   * Lays out three columns: the label at gridx 0, the slider at 1 and the value at 2. Only the
   * slider has weightx 1, so it takes all extra width.
   */
  private void addRow(JLabel label, JSlider slider, JLabel value, JPanel panel, GridBagConstraints gbc)
  {
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.weightx = 0;
    label.setHorizontalAlignment(SwingConstants.LEFT);
    panel.add(label, gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    panel.add(slider, gbc);
    gbc.gridx++;
    gbc.weightx = 0;
    value.setHorizontalAlignment(SwingConstants.RIGHT);
    panel.add(value, gbc);
  }

  /**
   * Whatever string the bundle holds for the key is passed to ImageLoader.loadImage to build the
   * icon.
   */
  private static JLabel createIconLabel(final String message)
  {
    return new JLabel(new ImageIcon(ImageLoader.loadImage(MessageBundle.getString(message))));
  }

  /**
   * Reports the panel as not scrollable to the option menu.
   */
  public boolean isScrollable()
  {
    return false;
  }

  /**
   * Nothing to do when shown; the widgets follow the model on their own.
   */
  @Override
  public void onShow()
  {
  }

  @Override
  public void onHide()
  {
  }

  @Override
  public Component getComponent()
  {
    return this;
  }
}
