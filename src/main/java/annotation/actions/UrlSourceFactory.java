/*
 * Wraps a URL as a download source whose url, source and input accessors all return the same URL
 * given to create.
 */
package annotation.actions;

import java.net.URL;

public class UrlSourceFactory implements SourceFactory<URL>
{
    @Override
    public DownloadSource<URL> create(final URL input)
    {
        return new DownloadSource<URL>()
        {
            public URL getUrl()
            {
                return input;
            }

            public URL getSource()
            {
                return input;
            }

            @Override
            public URL getInput()
            {
                return getUrl();
            }
        };
    }
}
