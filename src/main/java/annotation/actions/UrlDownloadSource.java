/*
 * Immutable pairing of an input with the URL its data comes from; toString shows only the URL's
 * external form, so the source prints as its address.
 */
package annotation.actions;

import java.net.URL;

/**
 * Downloads the data of an input from a URL.
 */
public class UrlDownloadSource<T> implements DownloadSource<T> {

    private final T input;
    private final URL url;

    public UrlDownloadSource(T input, URL url) {
        this.input = input;
        this.url = url;
    }

    @Override
    public T getInput() {
        return input;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url.toExternalForm();
    }
}
