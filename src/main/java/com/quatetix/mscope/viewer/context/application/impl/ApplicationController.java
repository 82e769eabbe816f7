package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Overlay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Shows the pages of the application by their names ("WelcomePage", "ViewerPage"): the application tells it how each
 * of its pages is shown.
 */
public class ApplicationController {

    private static final Logger logger = Logger.getLogger(ApplicationController.class);

    private static final ApplicationController instance = new ApplicationController();

    private final Map<String, Runnable> pages = new ConcurrentHashMap<String, Runnable>();

    public static ApplicationController getInstance() {
        return instance;
    }

    /**
     * Adds the page of the name, shown by the given task; disposing the returned overlay takes it away.
     */
    public Overlay addPage(final String name, final Runnable show) {
        pages.put(name, show);
        return new Overlay() {
            @Override
            public void dispose() {
                pages.remove(name, show);
            }
        };
    }

    /** Shows the page of the name, if the application has one. */
    public void showPage(String name) {
        Runnable show = pages.get(name);
        if (show != null) {
            show.run();
        } else {
            logger.info("No page " + name);
        }
    }
}
