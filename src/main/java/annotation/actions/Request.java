/*
 * Declares a single download action whose failures surface as I/O or download exceptions.
 */
package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.IOException;

/**
 * A download to run.
 */
public interface Request {

    void download() throws IOException, DownloadException;
}
