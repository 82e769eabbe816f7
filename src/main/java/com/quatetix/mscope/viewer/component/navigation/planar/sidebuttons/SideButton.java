package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.buttons.AbstractRepeatingActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.BackgroundPainter;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Single side button component for navigation tool which triggers
 * corresponding pan actions (via associated {@link Action}).
 * Receives repeat events through superclass like a regular button.
 */
@SuppressWarnings("serial")
class SideButton extends AbstractRepeatingActionNoParamButton 
implements Disposable, ModelObserver {
    
    private final Position position;
    private final NavigationViewModel viewModel;
    
    /**
     * Constructs a button, providing an icon and a movement
     * action to trigger when activated.  The button
     * is visible when it is active or when {@code viewModel} 
     * allows a button at {@code position}.
     * @param position the position of the button with respect to a 
     * central (non-overlay) component
     * @param moveAction action to trigger when button activated (may repeat)
     * @param iconKey key (in message-bundle) for resource path of image to use for icon
     * @param viewModel the model that influences visibility of button
     */
    SideButton(Position position, Action moveAction, String iconKey, 
            NavigationViewModel viewModel) {
        super(moveAction, 500, 500);
        this.position = position;
        this.viewModel = viewModel;
        initButton();
        configure(iconKey);
        viewModel.addObserver(this);
    }

    @Override
    public void destroy() {
        try {
            viewModel.removeObserver(this);
        } finally {
            super.destroy();
        }
    }
    /**
     * Method performs component configuration to be carried 
     * out from Swing EDT.
     */
    private void configure(final String iconKey) {
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                // vertical buttons are narrow and tall
                if (position.isVertical()) {
                    SwingThreads.setFixedSize(SideButton.this, 20, 100);
                } else {
                    SwingThreads.setFixedSize(SideButton.this, 100, 20);
                }
                setIcon(new ImageIcon(ImageLoader.loadImage(MessageBundle.getString(iconKey))));
                setBackground(Color.WHITE);
                setHorizontalAlignment(SwingConstants.CENTER);
                setOpaque(false);
                refresh();
            }});
    }
    
    @Override
    public void onModelChanged(ModelChangeEvent event) {
        refresh();
    }

    @Override
    protected void updateVisibility() {
        if (SwingThreads.isUpdateSuppressed()) {
            // leave visibility unchanged while updates are suppressed
            return;
        }
        super.updateVisibility();
        setVisible(isActive() || 
            viewModel.isButtonVisible(position));
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // translucent background, stronger while the button is highlighted
        if (isVisible()) {
            if (isHighlighted()) {
                BackgroundPainter.paintBackground(0.8f, getBackground(), getSize(), 
                        (Graphics2D) g);
            } else {
                BackgroundPainter.paintBackground(0.5f, getBackground(), getSize(), 
                    (Graphics2D) g);
            }
        }
        super.paintComponent(g);
    }
}
