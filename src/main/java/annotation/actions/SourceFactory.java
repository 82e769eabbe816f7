/*
 * Creates a download source that yields the given input.
 */
package annotation.actions;

public interface SourceFactory<T>
{
    DownloadSource<T> create(T input);
}
