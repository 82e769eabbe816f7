package annotation.actions;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * What the viewer's settings tell of its exports: whether they are disabled ({@code export=false}) and the media
 * API that extracts regions of the slides into new media ({@code MediaSetAPIURL}).
 */
public class ViewerState {
    private final ViewerSettings settings;

    public ViewerState(ViewerSettings settings) {
        this.settings = settings;
    }

    public boolean isDisabled() {
        return "false".equals(settings.get("export"));
    }

    /** The media API, or null when the viewer has none. */
    public URL getApiUrl() {
        try {
            return settings.getApiUrl().isEmpty() ? null : new URL(settings.getApiUrl());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Whether the viewer has a media API. */
    public boolean isAvailable() {
        return getApiUrl() != null;
    }
}
