/*
 * Shows the description of the currently displayed slide in a scrollable, non-opaque text pane
 * inside a sidebar panel. The constructor stores the description provider, builds the view on the
 * Swing event thread and subscribes a listener, so each change of the provider's value rewrites
 * the text. destroy() unsubscribes that listener. Visibility callbacks do nothing.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

class SlideDescriptionSidebarContent
        extends JComponent implements Disposable, OptionMenu
{
    private final Observable2<DisplayedSlideDescription> mediaDescriptionProvider;
    private JTextPane textArea;

    SlideDescriptionSidebarContent(
            Observable2<DisplayedSlideDescription> mediaDescriptionProvider)
    {
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        initView();
        mediaDescriptionProvider.addListener(mediaDescriptionObserver);
    }

    @Override
    public void destroy()
    {
        mediaDescriptionProvider.removeListener(mediaDescriptionObserver);
        mediaDescriptionObserver = null;
    }

    /**
     * If called off the event dispatch thread, the whole method re-runs later on that thread and
     * returns at once, so the pane may not exist yet when the constructor returns.
     */
    private void initView()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    initView();
                }
            });
            return;
        }
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        textArea = new AntialiasedTextPane();
        textArea.setOpaque(false);
        this.add(new JScrollPane(textArea));
        // Fills the pane with the provider's current value right away instead of waiting for the
        // first change event.
        updateText();
    }

    public boolean isDetachable()
    {
        return false;
    }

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

    private void updateText()
    {
        String text = mediaDescriptionProvider.get().getSlideModel().getSlide().getDescription();
        // Non-empty text is wrapped in html tags before being set. Otherwise the pane is cleared,
        // so an earlier slide's description does not stay visible.
        if (!StringUtils2.isEmpty(text))
        {
            textArea.setText("<html>" + text + "</html>");
        }
        else
        {
            textArea.setText("");
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ValueListener<DisplayedSlideDescription> mediaDescriptionObserver
            = new ObserverAdapter<DisplayedSlideDescription>()
    {
        @Override
        protected void onValueChanged(
                Observable2<DisplayedSlideDescription> observable,
                DisplayedSlideDescription event)
        {
            updateText();
        }
    };
}
