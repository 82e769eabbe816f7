/*
 * A Swing sidebar that lists one entry for each image group of the displayed slide, in the order
 * stored in the model's orderParameter. Each entry has an activity checkbox, a clickable name,
 * up/down buttons and slider rows for contrast, brightness and opacity. User input leaves only
 * through the action dispatchers taken from the action set. The widgets refresh themselves from
 * model listeners rather than writing the model directly. A slide-description change rebuilds
 * every entry, while an order change only lays the existing entries out again, or rebuilds them if
 * there are none. destroy detaches the sidebar's own listeners, and each entry detaches its
 * widgets' listeners.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.Pair;
import framework.ParameterizedAction;
import annotation.actions.Triple;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueLabel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueSlider;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.Scrollable;

import org.apache.log4j.Logger;

/**
 * UI for ImageSelectionComponent. Used to control image selections, image opacity and image brightness for each displayed image
 */
class ImageSelectionSidebarView extends JComponent implements Disposable, OptionMenu
{
    private static final Logger logger = Logger.getLogger(ImageSelectionSidebarView.class);

    /**
     * Keyed by image index, the values held in orderParameter, not by screen position. This lets
     * layoutEntries reorder entries without rebuilding them.
     */
    private final Map<Integer, SidebarEntry> entries = new HashMap<Integer, SidebarEntry>();
    private final Observable2<DisplayedSlideDescription> mediaDescriptionProvider;
    private final Model<ImageSelectionParameter> imageSelectionModel;
    /**
     * The dispatchers are fetched once from the action set and shared by every entry's widgets.
     * The Integer parameter is the image index, and a Pair pairs that index with the new value.
     */
    private final ActionDispatcher<Pair<Integer, Double>> setContrastAction;
    private final ActionDispatcher<Pair<Integer, Integer>> setBrightnessAction;
    private final ActionDispatcher<Pair<Integer, Double>> setOpacityAction;
    private final ActionDispatcher<Integer> toggleActivityAction;
    private final ActionDispatcher<Integer> moveBackAction;
    private final ActionDispatcher<Integer> moveFrontAction;
    private final Action resetAction;
    /**
     * Created inside the runnable handed to SwingThreads.invokeLater in initLayout, so it stays
     * null until that runnable has run.
     */
    private JPanel panel;

    ImageSelectionSidebarView(Observable2<DisplayedSlideDescription> mediaDescriptionProvider,
                              Model<ImageSelectionParameter> imageSelectionModel,
                              ActionSet<ImageSelectionAction> actionProvider)
    {
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        this.imageSelectionModel = imageSelectionModel;
        setOpacityAction = actionProvider.getDispatcher( ImageSelectionAction.opacityParameter );
        setBrightnessAction = actionProvider.getDispatcher( ImageSelectionAction.brightnessParameter );
        setContrastAction = actionProvider.getDispatcher( ImageSelectionAction.contrastParameter );
        toggleActivityAction = actionProvider.getDispatcher( ImageSelectionAction.toggleActivationParameter );
        moveBackAction = actionProvider.getDispatcher( ImageSelectionAction.moveToBackParameter );
        moveFrontAction = actionProvider.getDispatcher( ImageSelectionAction.moveToFrontParameter );
        resetAction = actionProvider.getAction( ImageSelectionAction.resetAction );

        // Only queues layout and the first rebuild via SwingThreads.invokeLater. The listeners
        // below are registered before that queued work runs.
        initLayout();

        mediaDescriptionProvider.addListener( mediaDescriptionProviderObserver );
        imageSelectionModel.addListener( modelObserver );
    }

    @Override
    public void destroy()
    {
        // Child components and the entry map are emptied before both observers are detached from
        // their sources.
        removeAll();
        setLayout( null );

        entries.clear();

        imageSelectionModel.removeListener( modelObserver );
        // The observer fields are cleared after removal, so the listener objects are no longer
        // reachable from this view.
        modelObserver = null;

        mediaDescriptionProvider.removeListener( mediaDescriptionProviderObserver );
        mediaDescriptionProviderObserver = null;
    }

    public boolean isClosable()
    {
        return false;
    }

    @Override
    public void onShow()
    {
        // No relevant functionality here
    }

    @Override
    public void onHide()
    {
        // No relevant functionality here
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    protected void initLayout()
    {
        SwingThreads.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                setLayout( new BorderLayout() );

                // Inner panel that will hold listing of images
                panel = new ScrollablePanel();
                panel.setLayout( new GridBagLayout() );
                panel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 2 ) );

                // Use scroll pane in case there's a whole lot of images
                JScrollPane scrollPane = new JScrollPane( panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
                scrollPane.setBorder( BorderFactory.createEmptyBorder() );
                // getRGB packs alpha and RGB into one int, so adding 1 raises the blue byte by
                // one. For example, 0xFFEEEEEE becomes 0xFFEEEEEF, and a blue byte of 0xFF would
                // carry into green.
                scrollPane.getViewport().setBackground( new Color( panel.getBackground().getRGB() + 1 ) );
                add( scrollPane, BorderLayout.CENTER );

                rebuildEntries();
            }
        });
    }

    /**
     * Rebuilds every entry from the current slide and model: old entries are destroyed first, then
     * one entry is made for each index in the stored order. If the order and the slide disagree in
     * size, it returns with an empty panel and no entries. The next order change then calls this
     * method again instead of layoutEntries.
     */
    private void rebuildEntries()
    {
        panel.removeAll();
        for (SidebarEntry entry : entries.values()) entry.destroy();
        entries.clear();

        PhysicalImageInfo status = mediaDescriptionProvider.get().getSlideModel().getGeometry();
        // For example, a slide with 3 groups and a stored order of 2 indices shows nothing until
        // the order is repopulated to match.
        if (status.getGroups().size() != CollectionUtils.size( imageSelectionModel.get( ImageSelectionParameter.orderParameter ) )) return;

        List<PhysicalLayerGroup> images = CollectionUtils.toList( status.getGroups() );
        // After sorting with IMAGE_ORDER, position i is expected to hold the group whose index is
        // i, so the order's values can be used as list positions.
        Collections.sort( images, ImageRequest.IMAGE_ORDER );

        // Contrast and brightness rows go on every entry as soon as any image is adjustable, not
        // only on the adjustable ones. Opacity rows need more than one group, so a single-image
        // slide never gets one.
        boolean hasContrastControl = status.getAdjustableImageCount() > 0;
        boolean hasOpacityControl = status.getGroups().size() > 1;

        for (Integer index : imageSelectionModel.get( ImageSelectionParameter.orderParameter ))
        {
            PhysicalLayerGroup image = images.get( index );
            // Enforces that list position and group index agree. For example, group indices 0, 2
            // and 3 would put index 2 at position 1, and looking up index 1 throws.
            if (image.getIndex() != index)
            {
                throw new IllegalArgumentException( "Image for index " + index + " has internal index " + image.getIndex() + ", both indices should have been the same number." );
            }

            // Sized for the most rows an entry can get: contrast, brightness and opacity.
            List<Triple<JLabel, JSlider, JLabel>> rows = new ArrayList<Triple<JLabel, JSlider, JLabel>>( 3 );

            // Contrast and brightness
            if (hasContrastControl)
            {
                rows.add( new Triple<JLabel, JSlider, JLabel>(
                        new JLabel( MessageBundle.getString("view.imageselection.label.contrast") ),
                        new ContrastSlider( index, imageSelectionModel, setContrastAction ),
                        new ContrastValueLabel( index, imageSelectionModel ) ) );

                rows.add( new Triple<JLabel, JSlider, JLabel>(
                        new JLabel( MessageBundle.getString( "view.imageselection.label.brightness" ) ),
                        new BrightnessSlider( index, imageSelectionModel, setBrightnessAction ),
                        new BrightnessValueLabel( index, imageSelectionModel ) ) );
            }

            // Opacity
            if ((image.getImageType() == ImageType.HR_BRIGHT_FIELD || image.getImageType() == ImageType.OVERVIEW) && hasOpacityControl)
            {
                rows.add( new Triple<JLabel, JSlider, JLabel>(
                        new JLabel( MessageBundle.getString("view.imageselection.label.opacity") ),
                        new OpacitySlider( index, imageSelectionModel, setOpacityAction ),
                        new OpacityValueLabel( index, imageSelectionModel ) ) );
            }

            // The checkbox, the label and the buttons all use the same image index, so every
            // action from one entry targets one image.
            entries.put( index, new SidebarEntry(
                    new ActivityCheckbox( index, imageSelectionModel, toggleActivityAction ),
                    new ImageLabel( image, toggleActivityAction ),
                    rows,
                    new UpDownButtonPanel( index, moveFrontAction, moveBackAction ) ) );
        }

        // The entries are placed by layoutEntries, which also adds the reset button at the bottom.
        layoutEntries();
    }

    /**
     * Places the existing entries in the grid in the current model order without creating widgets.
     * Column 0 holds the checkbox, columns 1–2 the name, column 3 the up/down buttons, and control
     * rows use columns 1–3. For example, a first entry with two control rows takes grid rows 0–3:
     * the header in row 0, controls in rows 1–2 and a spacer in row 3, and the next entry starts
     * at row 4.
     */
    private void layoutEntries()
    {
        panel.removeAll();
        // With no entries, not even the reset button is shown.
        if (entries.isEmpty()) return;

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        for (Integer index : imageSelectionModel.get( ImageSelectionParameter.orderParameter ))
        {
            SidebarEntry entry = entries.get( index );
            // An index in the order that has no entry, such as one added after the last rebuild,
            // is logged and skipped instead of failing.
            if (entry == null)
            {
                logger.warn( "Could not find ImageSelectionEntry for image #" + index );
                continue;
            }

            // Row with checkbox, label, and up/down buttons
            c.gridx = 0;
            c.weightx = 0;
            panel.add( entry.checkbox(), c );

            c.gridx++;
            c.weightx = 1;
            c.gridwidth = 2;
            panel.add( entry.label(), c );

            c.gridx += 2;
            c.weightx = 0;
            c.gridwidth = 1;
            panel.add( entry.buttonPanel(), c );

            // Row for each control (label, slider, value)
            for (Triple<JLabel, JSlider, JLabel> row : entry.controls())
            {
                // Each control row starts in column 1, under the name. gridwidth is still 1 from
                // the button cell.
                c.gridy++;
                c.gridx = 1;
                panel.add( row.first, c );

                c.weightx = 1;
                c.gridx++;
                panel.add( row.second, c );

                c.weightx = 0;
                c.gridx++;
                panel.add( row.third, c );
            }

            c.gridy += 1;
            // The spacer lands in column 3, the last gridx used, and gives a fixed 35×20 gap
            // between entries.
            panel.add( Box.createRigidArea( new Dimension( 35, 20 ) ), c );

            c.gridy += 1;
        }

        // The reset button spans all four columns on a row of its own. It keeps its preferred size
        // and is aligned to the right.
        c.gridx = 0;
        ++c.gridy;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;

        panel.add( new SimpleActionNoParamButton( resetAction ), c );

        // Revalidating lets the scroll pane recompute the panel's size after children were added
        // or removed.
        revalidate();
    }

    private ValueListener<DisplayedSlideDescription> mediaDescriptionProviderObserver = new ObserverAdapter<DisplayedSlideDescription>()
    {
        @Override
        protected void onValueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription value)
        {
            // Any change of the displayed slide gives a full rebuild, since groups, types and
            // counts may all differ.
            rebuildEntries();
        }
    };

    private ModelListener<ImageSelectionParameter> modelObserver = new ModelListenerAdapter<ImageSelectionParameter>()
    {
        @Override
        protected void onModelChanged(Model<ImageSelectionParameter> model, ChangeSet<ImageSelectionParameter> changes)
        {
            // Only order changes are handled here; the checkboxes, sliders and value labels follow
            // their own parameters. With no entries, for example after a rebuild that stopped on a
            // size mismatch, a full rebuild is tried. Otherwise the existing widgets are only
            // reordered.
            if (changes.contains( ImageSelectionParameter.orderParameter ))
            {
                if (entries.isEmpty()) rebuildEntries();
                else layoutEntries();
            }
        }
    };

    /**
     * Holds the widgets of one image. destroy detaches the checkbox, label and button panel, while
     * the slider rows are kept only for layout.
     */
    private static class SidebarEntry implements Disposable
    {
        private final ActivityCheckbox checkbox;
        private final ImageLabel label;
        private final Iterable<Triple<JLabel, JSlider, JLabel>> controls;
        private final UpDownButtonPanel buttonPanel;

        private SidebarEntry(ActivityCheckbox checkbox, ImageLabel label,
                             Iterable<Triple<JLabel, JSlider, JLabel>> controls,
                             UpDownButtonPanel buttonPanel)
        {
            this.checkbox = checkbox;
            this.label = label;
            this.controls = controls;
            this.buttonPanel = buttonPanel;
        }

        @Override
        public void destroy()
        {
            checkbox.destroy();
            label.destroy();
            buttonPanel.destroy();
        }

        public JCheckBox checkbox()
        {
            return checkbox;
        }

        public JLabel label()
        {
            return label;
        }

        public Iterable<Triple<JLabel, JSlider, JLabel>> controls()
        {
            return controls;
        }

        public JPanel buttonPanel()
        {
            return buttonPanel;
        }
    }

    /**
     * Mirrors whether this index is in activeParameter. A click sends a toggle for the index with
     * the "user" source instead of changing the model directly, and enablement follows whether the
     * toggle action is enabled for "user".
     */
    private static class ActivityCheckbox extends JCheckBox implements Disposable
    {
        private final Integer index;
        private final Model<ImageSelectionParameter> imageSelectionModel;
        private final ActionDispatcher<Integer> toggleActivityAction;

        private ActivityCheckbox(Integer index, Model<ImageSelectionParameter> imageSelectionModel, ActionDispatcher<Integer> toggleActivityAction)
                throws HeadlessException
        {
            this.index = index;
            this.imageSelectionModel = imageSelectionModel;
            this.toggleActivityAction = toggleActivityAction;

            addActionListener( actionListener );
            imageSelectionModel.addListener( modelObserver );
            toggleActivityAction.addObserver( actionObserver );
            // The initial selection and enablement are read here, because the listeners registered
            // above react only to later changes.
            setSelected( imageSelectionModel.contains( ImageSelectionParameter.activeParameter, index ) );
            setEnabled( toggleActivityAction.isEnabled( "user" ) );
        }

        @Override
        public void destroy()
        {
            removeActionListener( actionListener );
            actionListener = null;
            toggleActivityAction.removeObserver( actionObserver );
            actionObserver = null;
            imageSelectionModel.removeListener( modelObserver );
            modelObserver = null;
        }

        private ModelListener<ImageSelectionParameter> modelObserver = new ModelListenerAdapter<ImageSelectionParameter>()
        {
            @Override
            protected void onModelChanged(Model<ImageSelectionParameter> model, ChangeSet<ImageSelectionParameter> changes)
            {
                if (changes.contains( ImageSelectionParameter.activeParameter ))
                {
                    // Resets the box to the model's value, which overrides the local toggle Swing
                    // made on the click that triggered the dispatch.
                    setSelected( imageSelectionModel.contains( ImageSelectionParameter.activeParameter, index ) );
                }
            }
        };

        private SlideSetObserver<ActionEvent2> actionObserver = new ObserverAdapter<ActionEvent2>()
        {
            @Override
            protected void onEvent(ActionEvent2 event)
            {
                setEnabled( event.isEnabled( "user" ) );
            }
        };

        private ActionListener actionListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                toggleActivityAction.dispatch( index, "user" );
            }
        };
    }

    /**
     * Clicking the name toggles the image like the checkbox does. image.getIndex() equals the
     * entry's index, as rebuildEntries checks before creating the label.
     */
    private static class ImageLabel extends JLabel implements Disposable
    {
        private final PhysicalLayerGroup image;
        private final ActionDispatcher<Integer> toggleActivityAction;

        private ImageLabel(PhysicalLayerGroup image, ActionDispatcher<Integer> toggleActivityAction)
        {
            this.image = image;
            this.toggleActivityAction = toggleActivityAction;

            setText( image.getName() );
            addMouseListener( mouseListener );
        }

        @Override
        public void destroy()
        {
            removeMouseListener( mouseListener );
            mouseListener = null;
        }

        private MouseListener mouseListener = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                toggleActivityAction.dispatch( image.getIndex(), "user" );
            }
        };
    }

    /**
     * The up button dispatches the move-to-front action and the down button the move-to-back
     * action, each bound to this entry's index.
     */
    private static class UpDownButtonPanel extends JPanel implements Disposable
    {
        private final SimpleActionNoParamButton upButton;
        private final SimpleActionNoParamButton downButton;

        private UpDownButtonPanel(Integer index,
                                  ActionDispatcher<Integer> upAction,
                                  ActionDispatcher<Integer> downAction)
        {
            upButton = new SimpleActionNoParamButton( new ParameterizedAction( upAction, index ) );
            upButton.setIconKey("viewer.icon.button.navtool.rotation_incr");
            upButton.setAlignmentX( Component.RIGHT_ALIGNMENT );
            upButton.setStyle(ButtonLookAndFeel.DEFAULT);

            downButton = new SimpleActionNoParamButton( new ParameterizedAction( downAction, index ) );
            downButton.setIconKey("viewer.icon.button.navtool.rotation_decr");
            downButton.setAlignmentX( Component.RIGHT_ALIGNMENT );
            downButton.setStyle(ButtonLookAndFeel.DEFAULT);

            setOpaque(false);
            setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
            setAlignmentX( JPanel.RIGHT_ALIGNMENT );

            add( upButton );
            add( downButton );
        }

        @Override
        public void destroy()
        {
            // The buttons are removed from the panel before each one is destroyed.
            removeAll();
            upButton.destroy();
            downButton.destroy();
        }
    }

    /**
     * Maps a model opacity of 0..1 to a whole percent. For example, 0.456 gives 45.6, rounded to
     * 46; 1.3 gives 130, clamped to 100; and null gives 0.
     */
    private static int toOpacityPercent(Double opacity)
    {
        return (opacity != null ? (int) IntegerUtils.clamp( Math.round( opacity * 100 ), 0.0F, 100.0F ) : 0);
    }

    /**
     * The model stores contrast as a base-2 exponent, so -3.0 gives 0.125, 3.0 gives 8, and null
     * gives 1, the same as an exponent of 0.
     */
    private static double toContrastFactor(Double exponent)
    {
        return exponent != null ? Math.pow( 2, exponent ) : 1;
    }

    /**
     * The slider runs 0..100 percent, and the model stores a fraction, so a slider value of 35 is
     * dispatched as 0.35.
     */
    private static final class OpacitySlider extends ModelValueSlider
    {
        private final Integer index;

        private OpacitySlider(Integer index, Model<ImageSelectionParameter> model, ActionDispatcher<Pair<Integer, Double>> action)
        {
            super( ImageSelectionParameter.opacitiesParameter, model, action, 0, 100, TickSpacing.majorOnly( 10 ) );

            this.index = index;
            // attach runs last because toSliderValue reads index, which is set only after the
            // super constructor returns.
            attach();
        }

        @Override
        protected int toSliderValue(Model snapshot)
        {
            return toOpacityPercent( (Double) snapshot.getEntry( ImageSelectionParameter.opacitiesParameter, index ) );
        }

        @Override
        protected Pair<Integer, Double> toModelValue(int value)
        {
            return new Pair<Integer, Double>( index, value / 100. );
        }
    }

    private static final class BrightnessSlider extends ModelValueSlider
    {
        private final Integer index;

        /**
         * The slider runs -32..32, and the model value is four times the slider value, so the
         * model ranges over -128..128.
         */
        private BrightnessSlider(Integer index, Model<ImageSelectionParameter> model, ActionDispatcher<Pair<Integer, Integer>> action)
        {
            super( ImageSelectionParameter.brightnessesParameter, model, action, -32, 32, TickSpacing.majorOnly( 8 ) );

            this.index = index;
            attach();
        }

        @Override
        protected int toSliderValue(Model snapshot)
        {
            Integer value = (Integer) snapshot.getEntry( ImageSelectionParameter.brightnessesParameter, index );
            // Integer division truncates toward zero, so model values 7 and -7 show at slider
            // positions 1 and -1.
            return value != null ? value / 4 : 0;
        }

        @Override
        protected Pair<Integer, Integer> toModelValue(int value)
        {
            // For example, a slider position of -5 is dispatched as -20.
            return new Pair<Integer, Integer>( index, value * 4 );
        }
    }

    private static final class ContrastSlider extends ModelValueSlider
    {
        private final Integer index;

        /**
         * The slider works in tenths of the exponent, so -30..30 covers exponents -3.0..3.0,
         * factors 0.125 to 8.
         */
        private ContrastSlider(Integer index, Model<ImageSelectionParameter> model, ActionDispatcher<Pair<Integer, Double>> action)
        {
            super( ImageSelectionParameter.contrastsParameter, model, action, -30, 30, TickSpacing.majorOnly( 10 ) );

            this.index = index;
            attach();
        }

        @Override
        protected int toSliderValue(Model snapshot)
        {
            Double value = (Double) snapshot.getEntry( ImageSelectionParameter.contrastsParameter, index );
            // For example, a stored exponent of 0.25 gives 2.5, which Math.round turns into slider
            // position 3.
            return value != null ? (int) Math.round( value * 10 ) : 0;
        }

        @Override
        protected Pair<Integer, Double> toModelValue(int value)
        {
            // For example, slider position 15 is dispatched as exponent 1.5.
            return new Pair<Integer, Double>( index, value / 10. );
        }
    }

    private static final class OpacityValueLabel extends ModelValueLabel<ImageSelectionParameter>
    {
        private final Integer index;

        private OpacityValueLabel(Integer index, Model<ImageSelectionParameter> model)
        {
            super( ImageSelectionParameter.opacitiesParameter, model, RIGHT_ALIGN );

            this.index = index;
            attach();
        }

        @Override
        protected String formatText(Model<ImageSelectionParameter> snapshot)
        {
            // For example, an opacity of 0.5 is shown as "50%".
            return String.valueOf( toOpacityPercent( snapshot.getEntry( ImageSelectionParameter.opacitiesParameter, index ) ) ) + "%";
        }
    }

    private static final class BrightnessValueLabel extends ModelValueLabel<ImageSelectionParameter>
    {
        private final Integer index;

        private BrightnessValueLabel(Integer index, Model<ImageSelectionParameter> model)
        {
            super( ImageSelectionParameter.brightnessesParameter, model, RIGHT_ALIGN );

            this.index = index;
            attach();
        }

        @Override
        protected String formatText(Model<ImageSelectionParameter> snapshot)
        {
            Integer value = snapshot.getEntry( ImageSelectionParameter.brightnessesParameter, index );
            // Shows the raw model brightness, not the slider position, so a slider at 8 shows 32.
            // A missing value shows 0.
            return String.valueOf( value != null ? value : 0 );
        }
    }

    private static final class ContrastValueLabel extends ModelValueLabel<ImageSelectionParameter>
    {
        private final Integer index;

        private ContrastValueLabel(Integer index, Model<ImageSelectionParameter> model)
        {
            super( ImageSelectionParameter.contrastsParameter, model, RIGHT_ALIGN );
            this.index = index;
            attach();
        }

        @Override
        protected String formatText(Model<ImageSelectionParameter> snapshot)
        {
            // Shows the multiplier 2^exponent with two decimals, so an exponent of 1.0 reads
            // "2.00".
            return String.format( "%.2f", toContrastFactor( snapshot.getEntry( ImageSelectionParameter.contrastsParameter, index ) ) );
        }
    }

    /**
     * Tracks the viewport's width but not its height, so entries shrink to the sidebar's width and
     * only scroll vertically. The unit increment is 20 pixels and the block increment 60.
     */
    private static class ScrollablePanel extends JPanel implements Scrollable
    {
        @Override
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction )
        {
            return 20;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction )
        {
            return 60;
        }

        @Override
        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight()
        {
            return false;
        }
    }
}
