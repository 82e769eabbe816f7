package annotation.actions;

import java.net.URL;

/**
 * Where the data of an input is downloaded from.
 *
 * @param <T> the input
 */
public interface DownloadSource<T> {

    T getInput();

    URL getUrl();
}
